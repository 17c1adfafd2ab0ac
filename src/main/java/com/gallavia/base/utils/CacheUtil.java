/*
 * Caches objects as Gson JSON strings in SharedPreferences through SPUtils under a caller-chosen
 * key, and reads them back into a given class. Both directions log and swallow every exception, so
 * callers never see a failure.
 */
package com.gallavia.base.utils;

import android.content.Context;

import com.gallavia.base.net.resp.BaseResp;
import com.google.gson.Gson;

public class CacheUtil {


    public static void putCache(Context context ,BaseResp bean, String key) {
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(bean);
            SPUtils.put(context, key, jsonStr);
        }catch (Exception e){
            LogUtil.exception(e);
        }

    }

    public static void putJsonCache(Context context , Object object, String key) {
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(object);
            SPUtils.put(context, key, jsonStr);
        }catch (Exception e){
            LogUtil.exception(e);
        }

    }

    public static <T> T getJsonCache(Context context, String key, Class<T> cls) {
        Object bean = null;
        try {
            // A missing key yields the default "", and parseString also turns null or a non-String
            // value into "".
            String jsonStr = ParseUtils.parseString(SPUtils.get(context, key, ""));
            Gson gson = new Gson();
            bean = gson.fromJson(jsonStr, cls);
        }catch (Exception e){
            LogUtil.exception(e);
        }
        // The result is null when the key was absent, because Gson returns null for empty input.
        // It is also null when the parse threw, since bean stays at its initial null.
        return (T) bean;
    }

    public static <T> T getCache(Context context, String key, Class<T> cls) {
        Object bean = null;
        try {
            String jsonStr = ParseUtils.parseString(SPUtils.get(context, key, ""));
            Gson gson = new Gson();
            bean = gson.fromJson(jsonStr, cls);
        }catch (Exception e){
            LogUtil.exception(e);
        }
        return (T) bean;
    }

}
