// Stand-in for the Weibo SDK 4.x (sign-in and share service, not rebuilt): the members this app calls; no network.
package com.sina.weibo.sdk.auth;

/**
 * A Weibo user's id and access token.
 */
public class Oauth2AccessToken {

    private final String uid;
    private final String token;

    public Oauth2AccessToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
