package com.gallavia.base.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Looper;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.FileUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * A lyric fetched from a local server lands in the lyric cache and is handed on; a second load of
 * the same url is served from the cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LyricDownloadManagerTest {

    private static final byte[] LYRIC = "[00:01.00]Amazing grace".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private File loaded;

    @Before
    public void setUp() throws IOException {
        ContextHolder.get().setContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lyric", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                exchange.sendResponseHeaders(200, LYRIC.length);
                OutputStream out = exchange.getResponseBody();
                out.write(LYRIC);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        LyricDownloadManager.get().setOnLoadListener(null);
        server.stop(0);
    }

    private File load(String url) throws InterruptedException {
        loaded = null;
        LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
            @Override
            public void onLoadSuccess(File localFile) {
                loaded = localFile;
            }

            @Override
            public void onLoadFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        LyricDownloadManager.get().loadLyricFromUrl(url);
        for (int i = 0; i < 500 && loaded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded;
    }

    @Test
    public void lyricIsCachedAndHandedOn() throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/lyric?ts=7";

        File first = load(url);
        assertNotNull(first);
        assertArrayEquals(LYRIC, FileUtil.getFileBytes(first));
        assertEquals(FileUtil.getLyricCacheDir(RuntimeEnvironment.getApplication()), first.getParentFile());

        File second = load(url);
        assertEquals(first, second);
        assertEquals(1, hits.get());
    }
}
