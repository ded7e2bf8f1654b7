/*
 * Downloads one URL with an HTTP GET on a background thread into a file named by
 * EncryptUtil.makeMd5 of the URL. The file goes under a caller-given directory, or under
 * Utility.getSDCardPath() when none is given. With the cache flag set, a file already at that path
 * is returned without any request. Progress goes to an optional listener from inside the read
 * loop, so it arrives on the worker thread, not the UI thread. cancelDownload sets a flag that the
 * copy loop checks before each 1 KB write, and the loop then deletes the partial file.
 */
package com.brivezo.net.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.brivezo.util.EncryptUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载
 * <ul>
 * <li>如果文件过大，进行断点续传会很有用，如果文件不大，这种方式也是不错的.</li>
 * </ul>
 */
public class AsyncDownloadTask extends AsyncTask<Void, Integer, String> {
    private String mUrl;
    //保存文件的目录
    private String mFileDirectory = null; 
    //是否先到sdcard中去加载
    private boolean mFetchFromCache;
    
    /**
     * Set by cancelDownload and onCancelled, polled by the copy loop in doInBackground, and
     * cleared in onPostExecute once it has been read.
     */
    private boolean mCancelDownload;
    //下载监听器
    private IAsyncDownloadTaskListener mDownloadTaskListener;

    /**
     * 构造方法
     * 
     * @param url
     *            文件下载地址
     */
    public AsyncDownloadTask(Context context, String url) {
        // A null directory makes doInBackground fall back to Utility.getSDCardPath().
        this(context, url, null);
    }

    /**
     * 下载文件
     * 
     * @param url
     *            文件地址
     * @param parentDir
     *            SDCard下保存的文件目录
     */
    public AsyncDownloadTask(Context context, String url, String parentDir) {
        // Defaults to returning a file already on disk instead of downloading again.
        this(context, url, parentDir, true);
    }

    /**
     * 文件下载
     * 
     * @param context
     *            Context
     * @param url
     *            文件下载地址
     * @param parentDir
     *            SDCard下保存的文件目录，如/sdcard/images-divider/
     * @param fetchFromSDCard
     *            是否先获取在下载
     */
    public AsyncDownloadTask(Context context, String url, String parentDir, boolean fetchFromSDCard) {
        this.mUrl = url;
        this.mFileDirectory = parentDir;
        this.mFetchFromCache = fetchFromSDCard;
    }

    @Override
    protected String doInBackground(Void... params) {
        // A null or empty URL ends the task at once with null, which onPostExecute reports as a
        // failure.
        if (this.mUrl == null || this.mUrl.length() == 0) {
            return null;
        }

        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(mUrl);
        FileOutputStream fos = null;
        String filePath = null;
        File file = null;
        try {
            String directory = mFileDirectory;
            if (directory == null || directory.length() == 0) {
                directory = Utility.getSDCardPath();
            }
            // Building the path also runs mkdirs, so the directory exists before the cache check
            // and the later createNewFile.
            filePath = getFilePathFromUrl(directory, mUrl);
            // The cache hit also needs external storage to be mounted; otherwise isExistsFile
            // returns false and the file is downloaded again.
            if(mFetchFromCache){
                if (isExistsFile(filePath)) {
                    return filePath;
                }
            }

            HttpResponse reponse = client.execute(get);
            int resCode = reponse.getStatusLine().getStatusCode();
            // Integer division maps every status from 200 to 299 to 2, so any 2xx counts as
            // success. Other statuses fall through to the cleanup below and return null.
            if (resCode / 100 == 2) {
                HttpEntity entity = reponse.getEntity();
                InputStream is = entity.getContent();
                // getContentLength returns -1 when the server sends no length, and the listener
                // receives that value unchanged as totalLength.
                long totalLen = entity.getContentLength();
                if (is != null) {
                    long downLength = -1;
                    file = new File(filePath);
                    // If a file already sits at the path, createNewFile leaves it alone, but
                    // FileOutputStream truncates it, so the new body replaces the old content.
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    while ((ch = is.read(buf)) != -1) {
                        // The flag is checked before each write, so a cancel stops within one
                        // chunk and the partial file is removed before null is returned.
                        if(mCancelDownload){
                            fos.close();
                            file.delete();
                            return null;
                        }
                        fos.write(buf, 0, ch);
                        downLength += ch;
                        // This runs inside doInBackground, so listeners must not touch views
                        // directly from onProgressUpdate.
                        if(mDownloadTaskListener != null){
                            mDownloadTaskListener.onProgressUpdate(downLength, totalLen);
                        }
                    }
                }
                fos.flush();
                if (fos != null) {
                    fos.close();
                }
                // The path is returned only after the stream has been flushed and closed.
                return filePath;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } 

        // Reached after an exception or a non-2xx status. It closes the stream if it was opened
        // and deletes any file created in this run, so no partial file stays at the cached path.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file != null) {
            file.delete();
        }

        return null;
    }

    /**
     * Adds a separator when it is missing. For example, dir "/sdcard/x" becomes "/sdcard/x/"
     * followed by the MD5 name. The result of mkdirs is ignored.
     */
    private String getFilePathFromUrl(String dir, String url) throws IOException {
        String fileName = getFileNameFromUrl(url);
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        File saveDir = new File(dir);
        saveDir.mkdirs();
        return dir + fileName;
    }

    private String getFileNameFromUrl(String url) {
        return EncryptUtil.makeMd5(url);
    }

    /**
     * True only when external storage is mounted and the path is an existing regular file; a
     * directory at that path does not count.
     */
    private boolean isExistsFile(String filePath) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File file = new File(filePath);
            return (file != null && file.exists() && file.isFile());
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Success needs both a returned path and no pending cancel; the flag is then reset.
        boolean success = (result != null && !mCancelDownload);
        mCancelDownload = false;
        if(mDownloadTaskListener != null){
            mDownloadTaskListener.onFinished(success, result);
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload(){
        // The flag is what the copy loop polls. cancel(true) also makes AsyncTask call onCancelled
        // instead of onPostExecute, so onFinished is not called on this path.
        this.mCancelDownload = true;
        cancel(true);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Also covers cancels made through AsyncTask.cancel directly, not only those made through
        // cancelDownload.
        mCancelDownload = true;
    }

    /**
     * 添加AsyncDownloadTask回调监听器
     * 
     * @param listener
     * @see IAsyncDownloadTaskListener
     */
    public void setIAsyncDownloadTaskListener(IAsyncDownloadTaskListener listener) {
        // Only one listener is held: a later call replaces the earlier one, and null turns
        // callbacks off.
        this.mDownloadTaskListener = listener;
    }
    
    /**
     * AsyncDownloadTask回调事件监听器
     */
    public interface IAsyncDownloadTaskListener{
        /**
         * 文件下载完成事件
         * 
         * @param success
         * @param result
         *            文件路径
         */
        public void onFinished(boolean success, String result);

        /**
         * 下载进度
         * 
         * @param downLength
         *            已下载长度
         * @param totalLength
         *            文件总长度
         */
        public void onProgressUpdate(long downLength, long totalLength);
    }
}
