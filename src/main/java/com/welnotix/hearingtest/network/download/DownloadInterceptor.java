/*
 * OkHttp interceptor that passes each request through unchanged and returns the response with its
 * body wrapped in a DownloadResponseBody, which is given one FileDownloadListener.
 */
package com.welnotix.hearingtest.network.download;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class DownloadInterceptor implements Interceptor {
    private FileDownloadListener downloadListener;

    public DownloadInterceptor(FileDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        Response.Builder builder = originalResponse.newBuilder();
        // The wrapping happens after proceed, so anything that later reads this body reads it
        // through the wrapper.
        builder.body(new DownloadResponseBody(originalResponse.body(), downloadListener));
        return builder.build();
    }
}
