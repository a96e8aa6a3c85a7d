/*
 * Downloads one URL into a local file and reports the outcome to a FileDownloadListener. The
 * constructor builds a Retrofit client whose OkHttp stack wraps response bodies via
 * DownloadInterceptor and logs traffic. download() fetches the streamed body on an IO thread,
 * copies it to disk with writeFile on a computation thread, and reports completion or failure on
 * the Android main thread. The interceptor's wrapper and the final subscriber are given the same
 * listener.
 */
package com.welnotix.hearingtest.network.download;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class DownloadService {

    private static final String TAG = "DownloadService";
    private String baseUrl;
    private Retrofit retrofit;
    /**
     * Connect timeout in seconds; read and write timeouts keep OkHttp's defaults.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    private FileDownloadListener listener;

    public DownloadService(String baseUrl, FileDownloadListener listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        DownloadInterceptor interceptor = new DownloadInterceptor(listener);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order they were added, so DownloadInterceptor is
        // outermost and wraps the body after the logging interceptor has returned the response.
        builder.addInterceptor(interceptor);
        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(loggingInterceptor);
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        OkHttpClient client = builder.build();

        // Retrofit needs a base URL even though download() passes its URL through @Url; an
        // absolute @Url replaces this base.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Replaces file with everything read from input, 1024 bytes at a time, until read returns -1.
     * I/O failures are rethrown as RuntimeExceptions whose message names only the exception kind.
     * Inside the Rx chain this reaches onError, so the listener receives "IOException" or
     * "FileNotFoundException" rather than the cause's own message.
     */
    private void writeFile(InputStream input, File file) {
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            int len;
            byte[] buf = new byte[1024];
            while ((len = input.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            input.close();
            out.close();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException", e);
        } finally {
            // Closes both streams on every path, errors included, and ignores failures; after the
            // normal close this second close has no further effect.
            try {
                input.close();
            } catch (IOException ignored) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns at once; the outcome arrives later through the listener on the main thread.
     */
    public void download(@NonNull String url, final File file) {

        retrofit.create(AbstractDownloadService.class)
                .download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        writeFile(inputStream, file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InputStream>() {
                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            // Reached only after doOnNext returned normally, that is, after the
                            // whole body was written.
                            listener.onDownloadFinished();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // getMessage can be null for exceptions created without a message.
                            listener.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(InputStream o) {
                    }
                });
    }
}
