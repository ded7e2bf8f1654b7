/*
 * Downloads a URL into a local file, either truncating what is already there or appending to it.
 * The constructor fixes the target path and creates its folders. execute in HttpRequest then calls
 * the overridden createOkHttpClient, which wraps the client so the progress listener sees the
 * response body. onResponse copies the body into the file and sends status 0. HTTP errors, I/O
 * errors and transport failures send -200 instead.
 */
package com.brivezo.net.http;

import android.content.Context;
import android.os.Environment;

import com.brivezo.log.Log;
import com.brivezo.net.IOnStreamProgressListener;
import com.brivezo.net.download.Downloader;
import com.brivezo.net.progress.ProgressHelper;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.FileUtil;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpDownload extends HttpRequest {
    private static final String TAG = "kkz.net.RequestDownload";

    private static final int BUFFER_SIZE = 8192;

    private Downloader downloader;
    private boolean append;

    private IOnStreamProgressListener progressListener;

    public HttpDownload(Context context, String url) {
        this(context, url, null);
    }

    public HttpDownload(Context context, String url, String filePath) {
        this(context, url, filePath, false);
    }

    public HttpDownload(Context context, String url, String filePath, boolean append) {
        super(context, url, null);
        this.append = append;
        // append must be assigned before this call, because createDownloader reads it; mContext is
        // already set by the super constructor.
        this.downloader = createDownloader(url, filePath);
    }

    public HttpDownload setIOnStreamProgressListener(IOnStreamProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    @Override
    protected OkHttpClient createOkHttpClient() {
        // Runs when execute builds the client, so the listener must be set before execute;
        // HttpRequestManager.download does this.
        return ProgressHelper.wrapDownloadResponseBody(super.createOkHttpClient(),
                mUrl, downloader.filePath,
                progressListener);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The truncate-or-keep rule from createDownloader is applied again just before writing.
        // Creation errors are only printed; a file that still cannot be opened fails in the
        // FileOutputStream below, which sends the failure response.
        File file = new File(downloader.filePath);
        try {
            if (file.exists()) {
                if (!append && file.isFile()) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                FileOutputStream outputStream = null;
                try {
                    // With append false the stream itself truncates, even if the delete above
                    // failed.
                    outputStream = new FileOutputStream(file, append);
                    byte[] buff = new byte[BUFFER_SIZE];
                    int len;
                    while ((len = inputStream.read(buff)) > 0)
                        outputStream.write(buff, 0, len);
                    outputStream.flush();
                } finally {
                    // The nested finally closes the input stream even when closing the output
                    // stream throws.
                    try {
                        if (outputStream != null) outputStream.close();
                    } finally {
                        inputStream.close();
                    }
                }

                // Success is reported only after the whole body is written and both streams are
                // closed.
                notifyFinishMessage(createSuccessResponse());
            } else {
                notifyFinishMessage(createFailureResponse());
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyFinishMessage(createFailureResponse());
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, "***** Download file failure, url: ", mUrl, "\n--> Exception:\n", e);
        // The handler gets the failure response first, then the listener is told the url and
        // target path.
        notifyFinishMessage(createFailureResponse());
        if (progressListener != null) {
            progressListener.onStreamFailed(mUrl, downloader.filePath);
        }
    }

    private Downloader createDownloader(String url, String filePath) {
        int bgn = url.lastIndexOf(".");
        String postfix = bgn != -1
                ? url.substring(bgn)
                : "";

        String fileName = md5Name(url) + postfix;
        String filePath_ = filePath;
        // With no folder given, mounted external storage is used, otherwise the app cache dir.
        if (filePath == null || filePath.length() == 0) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                filePath_ = Utility.getExternalStorangeDirectory(mContext);
            } else {
                filePath_ = mContext.getCacheDir().getAbsolutePath();
            }
        }
        filePath_ = FileUtil.joinFilePath(filePath_, fileName);

        File file = new File(filePath_);
        // mkdirs on the full path creates the parent folders. When nothing exists there, it also
        // creates the last name as a folder, which the check below deletes and replaces with an
        // empty file.
        file.mkdirs();
        // An existing entry at the path is deleted and recreated as an empty file, unless append
        // is set and it is a regular file; failures are only printed.
        if (file.exists() && (!append || !file.isFile())) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new Downloader(url, filePath_, true);
    }

    private String md5Name(String url) {
        return EncryptUtil.makeMd5(url);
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
        response.message = "下载失败";
        return response;
    }
}
