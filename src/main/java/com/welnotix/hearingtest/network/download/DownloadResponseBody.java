/*
 * Decorates an OkHttp ResponseBody: content type and length pass through. source() wraps the inner
 * source once, so each read also reports progress to an optional FileDownloadListener.
 */
package com.welnotix.hearingtest.network.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a download's body and tells the listener its size when reading starts and the percentage
 * read as it goes.
 */
public class DownloadResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final FileDownloadListener listener;
    private BufferedSource source;

    public DownloadResponseBody(ResponseBody body, FileDownloadListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built on the first call and reused, so onStartDownload fires once however
        // often source() is called.
        if (source == null) {
            if (listener != null) {
                listener.onStartDownload(contentLength());
            }
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // A read of -1 marks the end of the stream and adds nothing to the running
                    // count.
                    read += n == -1 ? 0 : n;
                    if (listener != null && contentLength() > 0) {
                        // The percentage is computed in long before the cast: 500 of 2000 bytes
                        // gives 25. A length of -1 (unknown) or 0 sends no progress at all.
                        listener.onProgress((int) (read * 100 / contentLength()));
                    }
                    return n;
                }
            });
        }
        return source;
    }
}
