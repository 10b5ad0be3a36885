// Stand-in for the Weibo SDK 4.x (share service, not rebuilt): the members this app calls; no network.
package com.sina.weibo.sdk.api;

/**
 * A shared web page.
 */
public class WebpageObject extends BaseMediaObject {
}
