// Stand-in for the Weibo SDK 4.x (share service, not rebuilt): the members this app calls; no network.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
