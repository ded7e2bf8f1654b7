/*
 * Downloads a URL's body into a file inside a required directory, naming the file with the MD5
 * digest of the URL plus the text after the URL's last dot. The constructor resolves that path
 * once into a Downloader; createOkHttpClient wraps the client so the progress listener sees bytes
 * for that path; onResponse streams the body into the file in 8 KB chunks and reports a success or
 * failure HttpResponse through notifyFinishMessage. With append set, existing file content is kept
 * and new bytes go to its end; otherwise the file is recreated empty before writing.
 */
package com.brivezo.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.brivezo.net.IOnStreamProgressListener;
import com.brivezo.net.download.Downloader;
import com.brivezo.net.progress.ProgressHelper;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class APIDownload extends APIRequest {

    private static final int BUFFER_SIZE = 8 * 1024;
    private Downloader downloader;
    private IOnStreamProgressListener progressListener;
    private boolean append;

    public APIDownload(String url, String downloadPath) {
        this(url, downloadPath, false);
    }

    public APIDownload(String url, String downloadDirectory, boolean append) {
        super(url, null);
        this.append = append;
        // append is assigned before createDownloader runs because that method reads it when
        // deciding whether to delete an existing file.
        downloader = createDownloader(url, downloadDirectory);
    }

    public APIDownload setIOnStreamProgressListener(IOnStreamProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    @Override
    public OkHttpClient createOkHttpClient() {
        // Reads downloader.filePath, so it relies on the constructor having built the downloader;
        // progressListener is read only when the client is created in run(), so the listener must
        // be set before the request runs.
        return ProgressHelper.wrapDownloadResponseBody(super.createOkHttpClient(), mBasicUrl, downloader.filePath,
                progressListener);
    }

    /**
     * 将返回数据写入下载文件
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[BUFFER_SIZE];
        FileOutputStream fos = null;
        File file = new File(downloader.filePath);
        try {
            // Without append an existing regular file is deleted and recreated empty; with append,
            // or when the path is not a regular file, nothing is changed here.
            if (file.exists()) {
                if (!append && file.isFile()) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }

            boolean success = response.isSuccessful();
            // A non-2xx reply is reported as failure before the body is read; onStreamFailed is
            // not called on this path, only in onFailure.
            if (!success) {
                notifyFinishMessage(failureResponse());
                return;
            }

            is = response.body().byteStream();

            int len = 0;
            fos = new FileOutputStream(file, append);
            // read returns -1 at end of stream, and the loop also stops on a zero-byte read.
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            // notify download end
            notifyFinishMessage(successResponse());
        } catch (IOException e) {
            e.printStackTrace();
            // I/O errors while writing are reported as failure rather than rethrown, and the
            // finally block closes both streams either way.
            notifyFinishMessage(failureResponse());
        } finally {
            Utils.close(fos);
            Utils.close(is);
        }
    }

    /*
     * 下载文件失败
     */
    @Override
    public void onFailure(Call call, IOException e) {
        log(Log.ERROR, "Download file failed.",
                "--> Exception: " + e.getMessage());
        notifyFinishMessage(failureResponse());
        if (progressListener != null) {
            progressListener.onStreamFailed(mBasicUrl, downloader.filePath);
        }
    }

    private Downloader createDownloader(String url, String downloadDirPath) {
        int index = url.lastIndexOf(".");
        String extension = index != -1 ? url.substring(index) : "";
        String fileName = hashFileName(url) + extension;

        if (TextUtils.isEmpty(downloadDirPath)) {
            // Checked after the name is built; an empty directory makes the constructor throw an
            // unchecked exception.
            throw new RuntimeException("You must set download directory.");
        }

        String filePath = Utils.joinFilePath(downloadDirPath, fileName);
        // 创建文件目录
        File file = new File(filePath);
        file.mkdirs();
        if (file.exists() && !(append && file.isFile())) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new Downloader(url, filePath, true);
    }

    private String hashFileName(String url) {
        return Utils.digestMD5(url);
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
        response.message = "下载失败";
        return response;
    }
}
