// Stand-in for the QQ SDK (share service, not rebuilt): the members this app calls; no network.
// Nothing is shared: shareToQQ answers listener.onCancel() at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /** There is no QQ session to end. */
    public void logout(Context context) {
    }
}
