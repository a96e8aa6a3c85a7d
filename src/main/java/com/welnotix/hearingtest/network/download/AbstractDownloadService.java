/*
 * Retrofit endpoint that streams the body of any URL and sends headers asking caches not to serve
 * a stored copy.
 */
package com.welnotix.hearingtest.network.download;

import okhttp3.ResponseBody;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AbstractDownloadService {
    @GET
    @Headers("Cache-Control: no-cache, max-age=0")
    @Streaming
    Observable<ResponseBody> download(@Url String url);
}
