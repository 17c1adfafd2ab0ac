package com.gallavia.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.functions.Func1;

/**
 * Requests through NetClient against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetClientTest {

    private HttpServer server;
    private final List<String> queries = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hot", reply("{\"code\":0,\"result\":{"
                + "\"albums\":[{\"mid\":\"a1\",\"name\":\"Hymns\",\"singer\":\"Choir\"}]}}"));
        server.createContext("/expired", reply("{\"code\":23,\"errmsg\":\"expired\"}"));
        byte[] file = new byte[20000];
        server.createContext("/file", reply(file));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private HttpHandler reply(String json) {
        return reply(json.getBytes(StandardCharsets.UTF_8));
    }

    private HttpHandler reply(final byte[] body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (queries) {
                    queries.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        };
    }

    @Test
    public void apiCallSendsItsQueryAndParsesTheReply() {
        RespBody.HotAlbumsCategory resp = NetClient.getApi().hotAlbumCategory(url("/hot"), "praise", 2)
                .toBlocking().first();

        assertEquals("POST type=praise&page=2", queries.get(0));
        assertTrue(BaseResp.isSuccess(null, resp));
        assertEquals("a1", resp.getResult().getAlbums().get(0).getMid());
        assertEquals("Choir", resp.getResult().getAlbums().get(0).getSinger());
    }

    @Test
    public void failedReplyIsNotSuccess() {
        BaseResp resp = NetClient.getApi().likeComment(url("/expired"), "sig", "7").toBlocking().first();

        assertFalse(BaseResp.isSuccess(null, resp));
        assertEquals(23, resp.getCode());
        assertEquals("expired", resp.getErrmsg());
    }

    @Test
    public void downloadReportsProgressToTheEnd() {
        final long[] last = new long[2];
        final boolean[] done = new boolean[1];
        // The body is read inside the chain, as the callers do in onNext: once the stream ends,
        // the call is cancelled.
        int length = NetClient.getDownloadApi(new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean isDone) {
                last[0] = bytesRead;
                last[1] = contentLength;
                done[0] |= isDone;
            }
        }).downloadContent(url("/file")).map(new Func1<Response<ResponseBody>, Integer>() {
            @Override
            public Integer call(Response<ResponseBody> response) {
                try {
                    return response.body().bytes().length;
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }).toBlocking().first();

        assertEquals(20000, length);
        assertEquals(20000, last[0]);
        assertEquals(20000, last[1]);
        assertTrue(done[0]);
    }
}
