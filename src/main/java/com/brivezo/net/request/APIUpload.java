/*
 * Uploads one file as a multipart POST: the constructor puts the file into RequestParams under its
 * own name and keeps its absolute path, and createPostRequestBody wraps the normal body so the
 * progress listener sees bytes sent for that path. The reply body is never read; onResponse only
 * checks the status code and reports a success or failure HttpResponse, and every failure also
 * tells the listener through onStreamFailed.
 */
package com.brivezo.net.request;

import android.util.Log;

import com.brivezo.net.IOnStreamProgressListener;
import com.brivezo.net.progress.ProgressHelper;
import com.brivezo.net.response.HttpResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

public class APIUpload extends APIRequest {

    private final String filePath;
    private IOnStreamProgressListener progressListener;

    public APIUpload(String url, String filePath) throws FileNotFoundException {
        this(url, new File(filePath));
    }

    public APIUpload(String url, File uploadFile) throws FileNotFoundException {
        // The form field name is the file's own name, e.g. a file at /sdcard/a.jpg is sent under
        // the key "a.jpg".
        super(url, new RequestParams().add(uploadFile.getName(), uploadFile));
        this.filePath = uploadFile.getAbsolutePath();
    }

    public APIUpload setIOnStreamProgressListener(IOnStreamProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    @Override
    protected RequestBody createPostRequestBody() {
        // progressListener is read when the body is created, so it must be set before the request
        // runs.
        return ProgressHelper.wrapUploadRequestBody(super.createPostRequestBody(), mBasicUrl, filePath, progressListener);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        log(Log.ERROR, "Upload file failed.",
                "--> File path: " + filePath,
                "--> Exception: " + e.getMessage());
        notifyFinishMessage(failureResponse());
        if (progressListener != null) {
            progressListener.onStreamFailed(mBasicUrl, filePath);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Closing first is possible because only the status code is used afterwards; the reply
        // body is discarded.
        response.close();
        if (!response.isSuccessful()) {
            // A non-2xx code goes through onFailure, so logging, the failure response and the
            // listener call happen in one place.
            onFailure(call, new IOException("Unexpected code " + response.code()));
            return;
        }
        log(Log.INFO, "Upload file succeed.",
                "--> File path: " + filePath);
        notifyFinishMessage(successResponse());
    }

    private HttpResponse successResponse() {
        HttpResponse response = new HttpResponse();
        response.status = 0;
        response.message = "下载完成";
        return response;
    }

    private HttpResponse failureResponse() {
        HttpResponse response = new HttpResponse();
        response.status = -200;
        response.message = "上传失败";
        return response;
    }
}
