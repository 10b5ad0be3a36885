// Stand-in for the Weibo SDK 4.x (share service, not rebuilt): the members this app calls; no network.
// Nothing is shared: registerApp answers false (no Weibo client) and shareMessage does nothing and
// reports no result.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }
}
