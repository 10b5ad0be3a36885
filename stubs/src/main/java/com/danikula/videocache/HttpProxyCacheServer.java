// Stand-in for AndroidVideoCache (not served): no local proxy server and no caching; getProxyUrl
// returns the url unchanged, so the player streams straight from it.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
