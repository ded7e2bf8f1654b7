/*
 * Uploads one file as a POST whose params hold the file keyed by its name, wrapping the request
 * body so progressListener can follow the upload. onResponse closes the body without reading it. A
 * successful status sends a status 0 result; any other goes through onFailure, which sends a
 * status -200 result and calls onStreamFailed with the URL and file path.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.log.Log;
import com.brivezo.net.progress.ProgressHelper;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.util.Utils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HttpUpload extends HttpRequest {

    private static final String logTag = "brivezo.net.RequestDownload";

    private final String filePath;

    private IOnStreamProgressListener progressListener;

    public HttpUpload(Context context, String url, File file)
            throws FileNotFoundException {
        // The param key is the file's name, e.g. /sdcard/pic/a.jpg gives a.jpg; the declared
        // FileNotFoundException can only come from building these params.
        super(context, url,
                new RequestParams().add(file.getName(), file));
        // The absolute path is used in logs and passed to the progress wrapper and onStreamFailed.
        filePath = file.getAbsolutePath();
    }

    public HttpUpload(Context context, String url, String filePath)
            throws FileNotFoundException {
        this(context, url, new File(filePath));
    }

    /**
     * Builds the success result, status 0, sent after a successful response. Its message text is the same
     * as the download result's.
     */
    private HttpResult createSuccessResult() {
        HttpResult result = new HttpResult();
        result.setStatus(0);
        result.setMessage("下载完成");
        return result;
    }

    private HttpResult createFailureResult() {
        HttpResult result = new HttpResult();
        result.setStatus(-200);
        result.setMessage("上传失败");
        return result;
    }

    @Override
    protected RequestBody createPostRequestBody() {
        // The listener must be set before run calls buildRequest, which calls this.
        RequestBody body = super.createPostRequestBody();
        body = ProgressHelper.wrapUploadRequestBody(body, mUrl, filePath, progressListener);
        return body;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        Log.e(logTag, "***** Upload file failure, filePath: ", filePath,
                "\n--> Exception:\n", e);

        notifyFinishMessage(createFailureResult());
        if (progressListener != null) {
            progressListener.onStreamFailed(mUrl, filePath);
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // Closed first because the body is never read.
        Utils.close(response.body());
        // A response with an unsuccessful status code is reported as a failure; any other is
        // reported with the status 0 result.
        if (!response.isSuccessful()) {
            onFailure(response.request(), new IOException("Unexpected code " + response.code()));
            return;
        }
        Log.e(logTag, "***** Upload file succeed, filePath: ", filePath);

        notifyFinishMessage(createSuccessResult());
    }

    /**
     * Returns this for chaining, as HttpRequestManager.upload uses it.
     */
    public HttpUpload setIOnStreamProgressListener(
            IOnStreamProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }
}
