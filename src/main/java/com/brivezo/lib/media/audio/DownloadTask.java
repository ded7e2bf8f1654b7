/*
 * Downloads one URL into one file path on a background thread and reports the result to a single
 * listener. exec() queues the task on a shared thread pool. doInBackground runs download(), which
 * streams the HTTP response into the file and replaces any earlier file at that path.
 * onPostExecute then passes the listener a success flag, the URL, and either the path or null.
 * Cancellation sets mCanceled, which turns the outcome into a failure.
 */
package com.brivezo.lib.media.audio;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTask extends AsyncTask<Void, Integer, String> {

    private static final int CONNECT_TIMEOUT = 20000;// 连接超时
    private static final int READ_TIMEOUT = 30000;// 读取超时
    private static final int BUFFER_SIZE = 2048;

    /**
     * 音频下载线程池
     */
    private static ExecutorService EXECUTOR = new ThreadPoolExecutor(4, 8, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

    private final String mDownloadUrl;
    private final String mFilePath;
    private boolean mCanceled;

    private IDownloadTaskListener mDownloadTaskListener;

    public DownloadTask(String downloadUrl, String filePath) {
        super();
        this.mDownloadUrl = downloadUrl;
        this.mFilePath = filePath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCanceled = false;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            download();
            // Returning the path is what marks success; any exception, such as a failed connect or
            // a read timeout, falls through to return null.
            return mFilePath;
        } catch (Exception e) {
            // Not actually crash when fail download, so just print error message
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Success needs both a non-null path and no cancellation, so a download that finished
        // after a cancel request is still reported as failed; the flag is then cleared for reuse.
        final boolean isSuccess = result != null && !mCanceled;
        mCanceled = false;
        if (mDownloadTaskListener != null) {
            mDownloadTaskListener.onFinished(isSuccess, mDownloadUrl, result);
        }
    }

    public void cancelDownload() {
        mCanceled = true;
        // Passing true lets AsyncTask interrupt the worker thread as well as mark the task
        // cancelled.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.mCanceled = true;
    }

    public void exec() {
        // Uses the shared pool rather than AsyncTask's default serial executor, so several
        // downloads run at once; with a queue of Integer.MAX_VALUE capacity, tasks beyond the four
        // core threads wait in the queue.
        executeOnExecutor(EXECUTOR, new Void[] {});
    }

    private void download() throws IOException {
        final URL url = new URL(mDownloadUrl);
        final HttpURLConnection hc = (HttpURLConnection) url.openConnection();
        hc.setConnectTimeout(CONNECT_TIMEOUT);
        hc.setReadTimeout(READ_TIMEOUT);
        hc.connect();

        final BufferedInputStream input = new BufferedInputStream(hc.getInputStream());
        final byte[] data = new byte[BUFFER_SIZE];
        final File file = new File(mFilePath);
        // Missing parent directories are created first, because createNewFile fails when the
        // parent does not exist.
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } else {
            // overwrite it
            file.delete();
            file.createNewFile();
        }
        try {
            final FileOutputStream output = new FileOutputStream(file);
            try {
                int count;
                // Copies in 2048-byte chunks until read returns -1 at end of stream; a read may
                // return fewer bytes than the buffer holds, so only count bytes are written.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            } finally {
                output.close();
            }
        } finally {
            // Closing is nested so the connection is disconnected even if closing the input stream
            // throws; the output file is closed before either.
            try {
                input.close();
            } finally {
                hc.disconnect();
            }
        }
    }

    public void setIDownloadTaskListener(IDownloadTaskListener downloadTaskListener) {
        this.mDownloadTaskListener = downloadTaskListener;
    }

    public interface IDownloadTaskListener {

        void onFinished(boolean isSuccess, String url, String filePath);

    }

}
