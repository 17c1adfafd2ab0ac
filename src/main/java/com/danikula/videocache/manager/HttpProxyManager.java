package com.danikula.videocache.manager;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.gallavia.base.utils.FileUtil;

/**
 * Holds the app's one caching proxy for online audio and video. Players and downloads ask it for
 * the url to open; before init, or for an empty url, the url is handed back unchanged.
 */
public class HttpProxyManager {

    private HttpProxyCacheServer proxy;

    private static class SingletonHolder {
        private static final HttpProxyManager instance = new HttpProxyManager();
    }

    public static HttpProxyManager get() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        proxy = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                .cacheDirectory(FileUtil.getHttpCacheDir(context))
                .build();
    }

    public String getProxyUrl(String url) {
        if (proxy == null || TextUtils.isEmpty(url)) {
            return url;
        }
        return proxy.getProxyUrl(url);
    }
}
