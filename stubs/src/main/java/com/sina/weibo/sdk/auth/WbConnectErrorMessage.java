// Stand-in for the Weibo SDK 4.x (sign-in and share service, not rebuilt): the members this app calls; no network.
package com.sina.weibo.sdk.auth;

/**
 * Why a Weibo sign-in failed (never produced by this stand-in).
 */
public class WbConnectErrorMessage {
}
