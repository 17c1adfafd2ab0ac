/*
 * Robolectric runs the test against a plain Application. The test writes a config into the cache
 * and reloads the URL manager from it. It then checks one key served by the cached config and one
 * served by the defaults.
 */
package com.gallavia.base.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * URL lookup: the cached server config wins, and the defaults cover the keys it lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlManagerTest {

    @Test
    public void lookupPrefersCachedConfigAndFallsBackToDefaults() {
        // Must come before putCache, which writes through this context.
        ContextHolder.get().setContext(RuntimeEnvironment.getApplication());
        HashMap<String, String> search = new HashMap<>();
        search.put("album", "http://config.example/search/album");
        // Nested as group → key → URL. The assertion relies on SEARCH_ALBUM resolving to group
        // "search", key "album".
        HashMap<String, HashMap<String, String>> content = new HashMap<>();
        content.put("search", search);
        RespBody.UrlConfig config = new RespBody.UrlConfig();
        config.setContent(content);
        // This cache key must match the one loadUrlConfig reads, or the defaults would answer both
        // lookups.
        CacheUtil.putCache(ContextHolder.get().getContext(), config, "CACHE_URL_CONFIG");

        UrlManager.get().loadUrlConfig(true);

        assertEquals("http://config.example/search/album", UrlManager.get().getUrlByKey(UrlKey.SEARCH_ALBUM));
        // The seeded map has no entry for SEARCH_SONG, so its default is expected.
        assertEquals(UrlKey.defaultUrls.get(UrlKey.SEARCH_SONG), UrlManager.get().getUrlByKey(UrlKey.SEARCH_SONG));
    }
}
