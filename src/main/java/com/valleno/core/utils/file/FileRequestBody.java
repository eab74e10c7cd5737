/*
 * Wraps an OkHttp request body so an upload can report progress: writeTo sends the wrapped body
 * through a counting sink that calls RetrofitCallback.onLoading after each chunk.
 */
package com.valleno.core.utils.file;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends the wrapped body and reports the bytes written so far to the callback's onLoading.
 */
public class FileRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final RetrofitCallback callback;

    public FileRequestBody(RequestBody requestBody, RetrofitCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapped body's length; OkHttp bodies give -1 when it is unknown, and that -1 is
        // passed on as the total.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Runs on the thread writing the request, once for each chunk the buffer passes
                // down.
                callback.onLoading(total, written);
            }
        });
        requestBody.writeTo(counting);
        // The wrapper buffers, so without this flush the last bytes would stay in it when writeTo
        // returns.
        counting.flush();
    }
}
