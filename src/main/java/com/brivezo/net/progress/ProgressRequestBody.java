/*
 * Wraps an OkHttp request body so that each chunk written to the network is counted and reported
 * through a UIProgressHandler, which delivers the callbacks on the main thread. writeTo sends the
 * wrapped body's output through a counting ForwardingSink before it reaches the real sink.
 */
package com.brivezo.net.progress;

import com.brivezo.net.IOnStreamProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final UIProgressHandler progressHandler;

    private BufferedSink bufferedSink;

    ProgressRequestBody(RequestBody body, String url, String filePath, IOnStreamProgressListener listener) {
        this.body = body;
        progressHandler = new UIProgressHandler(url, filePath, listener);
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        bufferedSink = Okio.buffer(sink(sink));
        body.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0;
            long totalLength = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is fetched on the first write and then cached. A 1000-byte body
                // written as 512 then 488 bytes reports (512, 1000, not finished) and then (1000,
                // 1000, finished).
                if (totalLength == 0) {
                    //获取内容总长度
                    totalLength = contentLength();
                }

                bytesWritten += byteCount;
                progressHandler.dispatchProgress(bytesWritten, totalLength, bytesWritten == totalLength);
            }
        };
    }
}
