/*
 * The constructors turn the file into a RequestParams entry keyed by the file's name.
 * createPostRequestBody wraps the resulting body so the progress listener sees bytes being sent.
 * onResponse never reads the body. A non-2xx status goes through onFailure, which sends the
 * failure response and calls onStreamFailed on the listener.
 */
package com.brivezo.net.http;

import android.content.Context;

import com.brivezo.log.Log;
import com.brivezo.net.IOnStreamProgressListener;
import com.brivezo.net.progress.ProgressHelper;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file as a single request parameter and reports status 0 on a successful response or -200 on
 * failure.
 */
public class HttpUpload extends HttpRequest
{
    private static final String LOG_TAG = "kkz.net.RequestDownload";

    private final String filePath;

    private IOnStreamProgressListener progressListener;

    public HttpUpload(Context context, String url, String filePath) throws FileNotFoundException {
        this(context, url, new File(filePath));
    }

    public HttpUpload(Context context, String url, final File file) throws FileNotFoundException {
        // For /sdcard/a.jpg the parameter name is a.jpg and its value is the File itself.
        super(context, url, new RequestParams().add(file.getName(), file));
        // The absolute path is kept for logging and for the listener callbacks.
        this.filePath = file.getAbsolutePath();
    }

    public HttpUpload setIOnStreamProgressListener(IOnStreamProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    @Override
    protected RequestBody createPostRequestBody() {
        return ProgressHelper.wrapUploadRequestBody(super.createPostRequestBody(), mUrl, filePath, progressListener);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(LOG_TAG, "***** Upload file failure, filePath: ", filePath, "\n--> Exception:\n", e);
        notifyFinishMessage(createFailureResponse());
        if (progressListener != null) {
            progressListener.onStreamFailed(mUrl, filePath);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is not needed, so the response is closed at once; its status code stays
        // readable after closing.
        response.close();
        if (!response.isSuccessful()) {
            // A non-2xx status takes the same path as a transport failure, so the handler gets
            // -200 and the listener gets onStreamFailed.
            onFailure(call, new IOException("Unexpected HTTP code " + response.code()));
            return;
        }
        Log.e(LOG_TAG, "***** Upload file succeed, filePath: ", filePath);

        notifyFinishMessage(createSuccessResponse());
    }

    private HttpResponse createSuccessResponse() {
        HttpResponse response = new HttpResponse();
        response.status = 0;
        response.message = "下载完成";
        return response;
    }

    private HttpResponse createFailureResponse() {
        HttpResponse response = new HttpResponse();
        response.status = -200;
        response.message = "上传失败";
        return response;
    }
}
