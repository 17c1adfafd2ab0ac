/*
 * Stand-in for the video-cache library's HttpProxyCacheServer, which no registry serves. It runs
 * no local caching proxy: getProxyUrl hands the url back, so the player and the downloads open the
 * same content straight from the network.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /** Accepted for the caller's sake; nothing is cached. */
        public Builder cacheDirectory(File file) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
