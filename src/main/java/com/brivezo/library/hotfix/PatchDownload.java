/*
 * Downloads a URL to a local file path asynchronously with OkHttp and reports the outcome to one
 * optional listener. download builds a client on first use and enqueues the call. OkHttp then
 * calls onFailure or onResponse on its own thread. onResponse recreates the target file, streams
 * the body into it and reports success, while every failure path goes through notifyFailure. The
 * listener must be set before download to receive either callback.
 */
package com.brivezo.library.hotfix;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

class PatchDownload implements Callback {

    private static final String TAG = "brivezo.andfix.Download";
    private static final int BUFFER_SIZE = 2048;
    private static final int TIMEOUT_TIME_SECONDS_CONN = 20;
    private static final int TIMEOUT_TIME_SECONDS_READ = 30;
    private static final int TIMEOUT_TIME_SECONDS_WRITE = 30;

    /**
     * Created on the first download and then reused, so the timeouts and dispatcher limits set in
     * createClient apply to every later call from this instance.
     */
    private OkHttpClient client;
    private String url;
    private String filePath;
    private IOnDownloadListener listener;

    public PatchDownload(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void download() {
        if (this.client == null) {
            this.client = createClient();
        }
        try {
            Request request = new Request.Builder().url(url).build();
            this.client.newCall(request).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        }

    }

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();
        notifyFailure();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // An existing regular file at the path is deleted and recreated empty before the status
        // check, so it is emptied even when the response then fails. An IOException here is only
        // printed, and processing continues.
        File file = new File(filePath);
        try {
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // check the http status code between 200-300.
        if (!response.isSuccessful()) {
            notifyFailure();
        } else {
            try {
                BufferedSource source = Okio.buffer(Okio.source(response.body().byteStream()));
                BufferedSink sink = Okio.buffer(Okio.sink(file));

                byte[] buffer = new byte[BUFFER_SIZE];
                int read = 0;
                // Copies in chunks of up to BUFFER_SIZE bytes until the source reports end of
                // stream with -1.
                while ((read = source.read(buffer)) > 0) {
                    sink.write(buffer, 0, read);
                }
                sink.flush();

                if (PatchFixManager.isLoggable()) {
                    Log.i(TAG, "download patch succeed, url: " + url + ", file: " + filePath);
                }

                if (listener != null) {
                    listener.onDownloadSucceed(filePath);
                }

            } catch (IOException e) {
                e.printStackTrace();
                notifyFailure();
            }
        }

    }

    private OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT_TIME_SECONDS_CONN, TimeUnit.SECONDS);
        client.setReadTimeout(TIMEOUT_TIME_SECONDS_READ, TimeUnit.SECONDS);
        client.setWriteTimeout(TIMEOUT_TIME_SECONDS_WRITE, TimeUnit.SECONDS);

        // At most two downloads from this client run at once, both overall and per host; further
        // enqueued calls wait in the dispatcher queue.
        client.getDispatcher().setMaxRequests(2);
        client.getDispatcher().setMaxRequestsPerHost(2);

        return client;
    }

    private void notifyFailure() {

        if (PatchFixManager.isLoggable()) {
            Log.i(TAG, "download patch failed, url: " + url);
        }

        if (listener != null) {
            listener.onDownloadFailed();
        }
    }

    public void setIOnDownloadListener(IOnDownloadListener listener) {
        this.listener = listener;
    }

    public interface IOnDownloadListener {
        void onDownloadSucceed(String patchFile);

        void onDownloadFailed();

    }

}
