// Stand-in for the Weibo SDK 4.x (sign-in and share service, not rebuilt): the members this app calls; no network.
package com.sina.weibo.sdk.auth;

/**
 * Result of a Weibo sign-in.
 */
public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
