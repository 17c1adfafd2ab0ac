package com.gallavia.base.utils;

import android.text.TextUtils;

public class UrlUtil {

    public static final String PARAM_CACHE_UPDATE = "ts";
    public static final String PARAM_NO_ENCRIPT = "noencript";

    /**
     * Adds the resource's update time to its url, so a changed resource gets a new cache entry. A
     * null or zero ts leaves the url as it is.
     */
    public static String addCacheUpdateParam(String url, Long ts) {
        if (TextUtils.isEmpty(url) || ts == null || ts == 0) {
            return url;
        }
        return addParam(url, PARAM_CACHE_UPDATE, String.valueOf(ts));
    }

    /**
     * Asks the server for the plain, not encoded, media file.
     */
    public static String addNoEncriptParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return addParam(url, PARAM_NO_ENCRIPT, "1");
    }

    private static String addParam(String url, String key, String value) {
        String separator = !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + separator + key + "=" + value;
    }
}
