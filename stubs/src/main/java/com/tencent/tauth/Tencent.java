// Stand-in for the QQ SDK (sign-in and share service, not rebuilt): the members this app calls; no network.
// Nothing is shared: shareToQQ answers listener.onCancel() at once. Sign-in answers as when the QQ
// app is absent or the user cancels (listener.onCancel()), unless a test's own call has set
// signInAnswer: then login hands that answer to the listener, as QQ does for a signed-in user.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    /** The answer QQ gives to the next login (openid, access_token, expires_in); null: cancelled. */
    public static JSONObject signInAnswer;

    private String openId;
    private String accessToken;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /** A session is valid once an open id and an access token were set, until logout. */
    public boolean isSessionValid() {
        return openId != null && accessToken != null && !accessToken.isEmpty();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (signInAnswer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(signInAnswer);
        }
        return 0;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    /** No QQ activity is started, so no result of one comes back here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Ends the session. */
    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }
}
