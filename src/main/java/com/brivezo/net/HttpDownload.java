/*
 * Downloads a URL into a local file whose name is EncryptUtil.makeMd5 of the URL plus the URL's
 * text from its last dot. The file goes in the given directory, or when none is given in external
 * storage if mounted and the app cache directory otherwise. The constructor fixes that path and
 * prepares the file, and createOkHttpClient wraps the client so progressListener sees progress for
 * it. onResponse streams the body into the file, appending or replacing by append, and sends a
 * status 0 result. onFailure, a non-2xx reply or an IOException sends status -200, and of these
 * only onFailure also calls onStreamFailed.
 */
package com.brivezo.net;

import android.content.Context;
import android.os.Environment;

import com.brivezo.log.Log;
import com.brivezo.net.download.Downloader;
import com.brivezo.net.progress.ProgressHelper;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.FileUtil;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.Utility;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpDownload extends HttpRequest {

    private static final String logTag = "brivezo.net.RequestDownload";

    private static final int BUFFER_SIZE = 8192;

    private Downloader downloader;
    private boolean append;

    private IOnStreamProgressListener progressListener;

    public HttpDownload(Context context, String url) {
        this(context, url, null);
    }

    public HttpDownload(Context context, String url, String destDir) {
        this(context, url, destDir, false);
    }

    /**
     * @param append
     *            true 表示在原文件后面追加，false将删除原文件重新下载。
     */
    public HttpDownload(Context context, String url, String destDir, boolean append) {
        // Passes null params; the target path comes from the URL alone.
        super(context, url, null);
        this.append = append;
        this.downloader = createDownloader(url, destDir);
    }

    private Downloader createDownloader(String url, String destDir) {
        int index = url.lastIndexOf(".");
        String name = "";
        if (index != -1) {
            name = url.substring(index);
        }
        name = makeFileName(url) + name;
        String dir = destDir;
        // A null or empty destDir falls back to the default directory chosen below.
        if (dir == null || dir.length() == 0) {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                dir = Utility.getExternalStorangeDirectory(mContext);
            } else {
                dir = mContext.getCacheDir().getAbsolutePath();
            }
        }
        String fn = FileUtil.joinFilePath(dir, name);
        File file = new File(fn);
        // mkdirs on the full path also creates the parent directories. The delete and
        // createNewFile calls that follow leave an empty file at fn, unless append keeps an
        // existing file.
        file.mkdirs();
        // A directory at the path, such as one mkdirs just made, is always removed; an existing
        // regular file is removed only when not appending.
        if (file.exists() && (!append || file.isDirectory())) {
            file.delete();
            // 创建文件
            try {
                file.createNewFile();
            } catch (IOException e) {
                // A failure here is only printed; the downloader still points at fn.
                e.printStackTrace();
            }
        }
        return new Downloader(url, fn, true);
    }

    private HttpResult createSuccessResult() {
        HttpResult result = new HttpResult();
        result.setStatus(0);
        result.setMessage("下载完成");
        return result;
    }

    /**
     * Depends only on the URL, so repeated downloads of one URL target the same file name.
     */
    private String makeFileName(String url) {
        return EncryptUtil.makeMd5(url);
    }

    private HttpResult createFailureResult() {
        HttpResult result = new HttpResult();
        result.setStatus(-200);
        result.setMessage("下载失败");
        return result;
    }

    @Override
    protected OkHttpClient createOkHttpClient() {
        OkHttpClient client = super.createOkHttpClient();
        // Progress is tied to downloader.filePath, and progressListener must already be set when
        // run first creates the client, as HttpRequestManager.download does.
        client = ProgressHelper.wrapDownloadResponseBody(client, mUrl, downloader.filePath, progressListener);
        return client;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        Log.e(logTag, "***** Download file failure, url: ", mUrl,
                "\n--> Exception:\n", e);

        notifyFinishMessage(createFailureResult());
        if (progressListener != null) {
            progressListener.onStreamFailed(mUrl, downloader.filePath);
        }
    }

    @Override
    public void onResponse(Response response) {
        // Prepares the file again at response time: without append an existing regular file is
        // replaced by an empty one, and a missing file is created in either mode.
        File file = new File(downloader.filePath);
        try {
            if (file.exists()) {
                if (!append) {
                    if (file.isFile()) {
                        file.delete();
                        file.createNewFile();
                    }
                }
            } else {
                file.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            if (response.isSuccessful()) {
                int readLen;
                InputStream input = response.body().byteStream();
                // Opened in append mode when append is true, so bytes follow any existing content;
                // otherwise the file was just emptied above.
                FileOutputStream output = new FileOutputStream(file, append);
                try {
                    byte[] buff = new byte[BUFFER_SIZE];
                    // Copies in 8192-byte chunks until read returns -1 at end of stream.
                    while ((readLen = input.read(buff)) > 0) {
                        output.write(buff, 0, readLen);
                    }
                    output.flush();
                } finally {
                    // The output and the body are closed even when a write throws; that
                    // IOException then leads to the failure result below.
                    try {
                        output.close();
                    } finally {
                        input.close();
                    }
                }
                notifyFinishMessage(createSuccessResult());
            } else {
                // A non-2xx reply sends the failure result but does not call onStreamFailed.
                notifyFinishMessage(createFailureResult());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Error
            notifyFinishMessage(createFailureResult());
        }
    }

    /**
     * Returns this for chaining; it must be called before run builds the client.
     */
    public HttpDownload setIOnStreamProgressListener(
            IOnStreamProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }
}
