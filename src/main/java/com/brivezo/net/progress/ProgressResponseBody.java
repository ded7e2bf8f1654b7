/*
 * Wraps an OkHttp response body so that every read through source() is counted and reported
 * through a UIProgressHandler, which delivers the callbacks on the main thread.
 */
package com.brivezo.net.progress;

import com.brivezo.net.IOnStreamProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final UIProgressHandler progressHandler;

    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody, String url, String filePath, IOnStreamProgressListener listener) {
        this.responseBody = responseBody;
        progressHandler = new UIProgressHandler(url, filePath, listener);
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
        // The counting source is built once and reused, so repeated source() calls do not reset
        // the byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }

        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {

            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long readBytes = super.read(sink, byteCount);
                // End of stream (-1) adds nothing and marks completion. A 100-byte body read as 60
                // and then 40 bytes reports 60, then 100, then 100 finished.
                bytesRead += readBytes != -1 ? readBytes : 0;
                progressHandler.dispatchProgress(bytesRead, responseBody.contentLength(), readBytes == -1);

                return readBytes;
            }
        };
    }
}
