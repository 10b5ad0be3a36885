// Stand-in for the Weibo SDK 4.x (share service, not rebuilt): the members this app calls; no network.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;

    /** Nothing is sent, so the thumbnail is not kept. */
    public void setThumbImage(Bitmap bitmap) {
    }
}
