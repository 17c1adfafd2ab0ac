/*
 * Keeps an in-memory table of endpoint addresses under keys of the form group_name and answers
 * lookups from it, falling back to UrlKey.defaultUrls. The no-argument loadUrlConfig fills the
 * table from a cached config first, then starts a network fetch. The fetch's result arrives later
 * on the main thread, overwrites entries with the same key and is cached for the next start. Until
 * the fetch returns, or if it fails, lookups see the cached values or the defaults.
 */
package com.gallavia.base.net;

import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UrlManager {

    /**
     * One shared instance, so the table that loadUrlConfig fills is the one getUrlByKey reads.
     */
    public static UrlManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Flattened table: content {"user": {"login": X}} is stored as "user_login" -> X. Entries are
     * only added or overwritten, never removed.
     */
    private Map<String, String> onlineUrls = new HashMap<>();

    /**
     * The holder class delays building the instance until get() first runs, and class
     * initialization guarantees it is built once.
     */
    private static class SingletonHolder {
        public static UrlManager instance = new UrlManager();
    }

    /**
     * The cache pass runs first so lookups have values before the network answers. The fetch only
     * starts afterwards, and its entries land later.
     */
    public void loadUrlConfig() {
        loadUrlConfig(true);
        loadUrlConfig(false);
    }

    //forceCache 是否要强制使用缓存数据
    public void loadUrlConfig(boolean forceCache) {
        // A null cache, null content or empty content adds nothing to the table.
        if (forceCache)  {
            RespBody.UrlConfig cacheResp = CacheUtil.getCache(ContextHolder.get().getContext(), "CACHE_URL_CONFIG", RespBody.UrlConfig.class);
            if (cacheResp!=null && cacheResp.getContent()!=null && cacheResp.getContent().size()>0) {
                Iterator<String> iterator = cacheResp.getContent().keySet().iterator();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    HashMap<String, String> subMap =  cacheResp.getContent().get(key);
                    if (subMap!=null && subMap.size()>0) {
                        Iterator<String> iterator1 = subMap.keySet().iterator();
                        while(iterator1.hasNext()) {
                            String subKey = iterator1.next();
                            // Group "user" and name "login" give the key "user_login". A later put
                            // with the same key replaces the earlier value.
                            String joinKey = key + "_" + subKey;
                            onlineUrls.put(joinKey, subMap.get(subKey));
                        }
                    }
                }
            }
        } else {
            // Sends back the tag saved from the last good response. With nothing stored, the
            // literal "first" is sent.
            String tag = ParseUtils.parseString(SPUtils.get(ContextHolder.get().getContext(), "GET_CONFIG_TAG", ""));
            if (TextUtils.isEmpty(tag)) {
                tag = "first";
            }
            // The request runs on a new thread, and its callbacks are delivered on the main
            // thread, so onNext writes onlineUrls there.
            NetClient.getApi().getConfig("https://api.app.example/api/getconfig.php", tag)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.UrlConfig>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure is only logged, and whatever the cache pass put in the
                            // table stays in use.
                            if (e!=null) {
                                LogUtil.exception(e);
                            }
                        }

                        @Override
                        public void onNext(RespBody.UrlConfig urlConfig) {
                            if (urlConfig!=null && urlConfig.getContent()!=null
                                    && urlConfig.getContent().size()>0) {
                                try {
                                    // The tag is saved only when it is non-empty. Any exception
                                    // from saving it is swallowed, so the cache write and table
                                    // update below still run.
                                    if (!TextUtils.isEmpty(urlConfig.getTag())) {
                                        SPUtils.put(ContextHolder.get().getContext(), "GET_CONFIG_TAG", urlConfig.getTag());
                                    }
                                } catch(Exception e) {

                                }

                                // Caching happens only for a response with content, so an empty
                                // reply never replaces the last good cache.
                                CacheUtil.putCache(ContextHolder.get().getContext(), urlConfig, "CACHE_URL_CONFIG");
                                Iterator<String> iterator = urlConfig.getContent().keySet().iterator();
                                while(iterator.hasNext()) {
                                    String key = iterator.next();
                                    HashMap<String, String> subMap =  urlConfig.getContent().get(key);
                                    if (subMap!=null && subMap.size()>0) {
                                        Iterator<String> iterator1 = subMap.keySet().iterator();
                                        while(iterator1.hasNext()) {
                                            String subKey = iterator1.next();
                                            String joinKey = key + "_" + subKey;
                                            onlineUrls.put(joinKey, subMap.get(subKey));
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }


    public String getUrlByKey(String urlKey) {
        String url = "";
        if (onlineUrls!=null && onlineUrls.size()>0) {
            url = onlineUrls.get(urlKey);
        }
        // An online value that is missing or empty falls back to the defaults. If the key is in
        // neither table the result is null, except "" when onlineUrls is still empty and
        // defaultUrls is null.
        if (TextUtils.isEmpty(url)) {
            if (UrlKey.defaultUrls!=null) {
                url = UrlKey.defaultUrls.get(urlKey);
            }
        }
        return url;
    }

}
