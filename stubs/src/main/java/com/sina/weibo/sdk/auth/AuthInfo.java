// Stand-in for the Weibo SDK 4.x (share service, not rebuilt): the members this app calls; no network.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's Weibo key, redirect url and scope.
 */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
