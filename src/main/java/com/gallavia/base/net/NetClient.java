/*
 * Builds Retrofit ApiService instances over OkHttp clients that share 30-second connect, read and
 * write timeouts, with Gson conversion through GsonUtil and RxJava call adapters. getApi makes one
 * service lazily under the class lock and then returns it. getDownloadApi builds a new client and
 * service on every call; when given a listener it adds a network interceptor that wraps each
 * response body in DownloadProgressResponseBody. That wrapper counts bytes as the consumer reads
 * the body, so progress follows the reads and not the arrival of data.
 */
package com.gallavia.base.net;

import com.gallavia.base.Const;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.GsonUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService. Every call passes its full url, so the base url only fills Retrofit's
 * need for one: the host of Const.HOST_URL. getApi returns one shared service; getDownloadApi
 * builds a service whose responses report their progress to the given listener.
 */
public class NetClient {

    private static final int TIMEOUT_SECONDS = 30;

    private static ApiService api;

    /**
     * synchronized so that two threads making the first call cannot each build a service; after
     * that, every call returns the same instance.
     */
    public static synchronized ApiService getApi() {
        if (api == null) {
            api = create(newClientBuilder().build());
        }
        return api;
    }

    /**
     * A null listener gives a client with the same timeouts as getApi's, but a new one that is not
     * shared.
     */
    public static ApiService getDownloadApi(final DownloadProgressListener listener) {
        OkHttpClient.Builder builder = newClientBuilder();
        if (listener != null) {
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Only the body is swapped; headers and status pass through unchanged.
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new DownloadProgressResponseBody(response.body(), listener))
                            .build();
                }
            });
        }
        return create(builder.build());
    }

    private static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    private static ApiService create(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(HttpUrl.get(Const.HOST_URL).resolve("/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * A response body that reports each read to a DownloadProgressListener.
     */
    private static class DownloadProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final DownloadProgressListener progressListener;
        /**
         * Built once and cached, so repeated source() calls share one counting source and the byte
         * count is neither reset nor doubled.
         */
        private BufferedSource bufferedSource;

        DownloadProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // The running total for this one body, kept inside the wrapping source.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At end of stream read returns -1, which adds nothing. Example: reads of
                    // 8192, 8192 and 1000 bytes, then -1, report totals 8192, 16384 and 17384, and
                    // finally 17384 again with done true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        // The listener runs on the reading thread inside each read, so slow work
                        // here slows the download.
                        progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
