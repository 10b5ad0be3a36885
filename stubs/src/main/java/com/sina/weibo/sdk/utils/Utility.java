// Stand-in for the Weibo SDK 4.x (share service, not rebuilt): the members this app calls; no network.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
