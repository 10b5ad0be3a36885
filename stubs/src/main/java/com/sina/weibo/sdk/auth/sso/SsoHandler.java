// Stand-in for the Weibo SDK 4.x (sign-in and share service, not rebuilt): the members this app calls; no network.
// Sign-in answers as when the Weibo app is absent and the user cancels the web page (cancel()),
// unless a test's own call has set signInAnswer: then authorize hands that token to onSuccess.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    /** The token Weibo gives to the next authorize; null: cancelled. */
    public static Oauth2AccessToken signInAnswer;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        if (signInAnswer == null) {
            listener.cancel();
        } else {
            listener.onSuccess(signInAnswer);
        }
    }

    /** No Weibo activity is started, so no result of one comes back here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
