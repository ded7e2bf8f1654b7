/*
 * Downloads one URL in an AsyncTask and reports the saved file path to a listener. The constructor
 * builds the Downloader at once, naming the file by the MD5 of the URL plus its extension. The
 * file goes in the given directory, or else in the SD card path when external storage is mounted,
 * or else in the app cache. exec runs the task on a shared pool where the platform allows it, and
 * doInBackground calls DownloadUtils.download. onPostExecute reports success only for a non-null
 * path when the task was not cancelled.
 */
package com.brivezo.downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.brivezo.framework.R;
import com.brivezo.util.FileUtil;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载，异步docInBackground，返回成功下载的文件path
 * 
 * 
 */
public class DownloadTask extends AsyncTask<Void, Integer, String> {

    private static ExecutorService executor;
    
    private Context context;
    private Downloader downloader;
    private IAsyncDownloadTaskListener listener;
    
    private boolean cancelled;
    
    public DownloadTask(Context context, String customerUrl) {
        this(context, customerUrl, null);
    }
    
    public DownloadTask(Context context, String customerUrl, String filePath) {
        this.context = context;
        downloader = buildDownloader(customerUrl, filePath);
    }

    private Downloader buildDownloader(String customerUrl, String filePath) {
        // The extension comes from the last path segment, so a segment of app.apk gives ".apk". A
        // segment without a dot, or no segment at all, gives no extension.
        String segment = Uri.parse(customerUrl).getLastPathSegment();
        int index = segment == null ? -1 : segment.lastIndexOf(".");
        String fileExt = "";
        if (index != -1) {
            fileExt = segment.substring(index);
        }

        String fileName = makeFileName(customerUrl) + fileExt;
        
        if (filePath == null || filePath.length() == 0) {            
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                filePath = Utility.getSDCardPath();
            } else {
                filePath = context.getCacheDir().getAbsolutePath();
            }
        }
        filePath = FileUtil.joinFilePath(filePath, fileName);

        File file = new File(filePath);
        file.mkdirs();
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return new Downloader("", customerUrl, filePath, R.color.transparent,
                R.color.transparent, true);
    }
    
    /**
     * 根据url产生文件名称。
     * 默认实现MD5方法
     * 
     * @param url 用戶自定義url
     * @return 文件名稱
     */
    private String makeFileName(String url) {
        return EncryptUtil.makeMd5(url);
    }
    
    public void cancelDownload() {
        // cancel(true) may interrupt the running thread. AsyncTask then calls onCancelled instead
        // of onPostExecute, so the listener receives no onFinished call.
        cancelled = true;
        cancel(true);
    }
    

    @Override
    protected String doInBackground(Void... params) {
        try {
            DownloadUtils.download(downloader, false, null);
            return downloader.filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }


    
    @SuppressLint("NewApi")
    public void exec() {
        if (Build.VERSION.SDK_INT >= 11) {
            // One pool is created on first use and shared by all tasks. With an effectively
            // unbounded queue it never grows past its 4 core threads, because extra threads are
            // only added when the queue is full.
            if (executor == null) {
                executor = new ThreadPoolExecutor(
                        4,
                        8,
                        30,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            
            executeOnExecutor(executor);
        } else {
            // Before API 11 there is no executeOnExecutor, so the task runs on AsyncTask's default
            // executor.
            execute();
        }
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result, meaning download threw, counts as failure and is passed on as the path.
        boolean success =  (result != null) && !cancelled;
        cancelled = false;
        if (listener != null) {
            listener.onFinished(success, result);
        }
    }

    public void setIAsyncDownloadTaskListener(IAsyncDownloadTaskListener listener) {
        this.listener = listener;
    }
    
    public interface IAsyncDownloadTaskListener {
        public void onProgressUpdate(long progress, long max);
        public void onFinished(boolean success, String filePath);
    }
}
