/*
 * Loads one image by key and URL on a background thread. It tries the SD card copy through
 * ImageManager first; otherwise it does an HTTP GET with 15 s timeouts, and Util.saveBitmap2SDCard
 * both stores and decodes the body. Decoding is scaled either by an explicit width and height or
 * by a compression factor, depending on the constructor used. Listeners get onStarted on the
 * worker thread, onCompleted after the bitmap has gone into ImageManager's cache, and onCancelled
 * on cancel. A socket timeout is recorded so that a later cancel can trigger a fresh
 * ImageManager.fetchImage for each listener.
 */
package com.brivezo.net.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivezo.core.ImageManager;
import com.brivezo.log.Log;
import com.brivezo.net.Util;
import com.brivezo.net.core.AsyncTaskManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 根据图片url地址获取位图（并存于SDCard）
 * 可配置是否压缩图片
 */
public class AsyncImageLoader extends AsyncTask<Void, Void, Bitmap>{

    private static final String TAG = "net.ImageLoader";
    
    /**
     * The width/height constructor never sets this, so it stays 1 there.
     */
    private int mCompressSize = 1; //压缩倍数，默认不压缩
    
    /**
     * Written on the worker thread when a timeout happens and read in onCancelled on the main
     * thread; the atomic makes the write visible across the two threads.
     */
    private AtomicBoolean mCanceled4Timeout = new AtomicBoolean(false);
    
    /**
     * The key is used for the SD card lookup, the saved file, the memory cache and ImageManager's
     * loader bookkeeping. mImageUrl is only the address fetched and the value passed to listeners
     * and to a reload.
     */
    private String mImageUrlKey; //图片URL(key)
    private String mImageUrl; //图片URL
    /**
     * -1 means unset. Both values must be set for size-based decoding; otherwise the compression
     * factor is used.
     */
    private int mWidth = -1, mHeight = -1; //图片实际宽高
    
    /**
     * Created only when the first non-null listener is added, so every notify method checks it for
     * null.
     */
    private List<IOnImageLoadListener> mListeners;
    
    private static final int IMAGE_TASK_TIMEOUT = 15000; //连接超时时间设置为15秒
    
    public AsyncImageLoader(String imageUrlKey, String imageUrl, int compressSize, IOnImageLoadListener listener) {
        this.mImageUrlKey = imageUrlKey;
        this.mImageUrl = imageUrl;
        this.mCompressSize = compressSize;
        addImageLoadListener(listener);
    }
    
    public AsyncImageLoader(String imageUrlKey, String imageUrl, IOnImageLoadListener listener) {
        this(imageUrlKey, imageUrl, 1, listener);
    }
    
    public AsyncImageLoader(String imageUrlKey, String imageUrl, int width, int height, IOnImageLoadListener listener) {
        this.mImageUrlKey = imageUrlKey;
        this.mImageUrl = imageUrl;
        this.mWidth = width;
        this.mHeight = height;
        addImageLoadListener(listener);
    }
    
    /**
     * 添加图片加载监听器
     * 
     * @param listener
     */
    public void addImageLoadListener(IOnImageLoadListener listener){
        // Null listeners are ignored. The same listener added twice is called twice.
        if(listener != null){
            if(mListeners == null){
                mListeners = new ArrayList<IOnImageLoadListener>();
            }
            mListeners.add(listener);
        }
    }
    
    @Override
    protected Bitmap doInBackground(Void... params) {        
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(mImageUrl)) {
            return bitmap;
        }
        
        //图片加载器开始
        notifyLoaderStartListener();
        
        // 读取于SD卡
        if (ImageManager.existsOnSDCard(mImageUrlKey)) {
            // The SD card copy is always decoded with factor 1, whatever size or factor the task
            // was given.
            Log.d(TAG, "try fetch image from SD card, url: " + mImageUrlKey);
            bitmap = ImageManager.loadImageFromSDCard(mImageUrlKey, 1);
            // A file that exists but fails to decode falls through to the network fetch.
            if (bitmap != null) {
                Log.v(TAG, "fetched image from sdcard, url: " + mImageUrlKey);
                return bitmap;
            }
        }
        
        // 联网
        bitmap = fetchImageFromNet(mImageUrl);
        // A null result makes onPostExecute skip the cache and the listeners; it only sets the
        // finish mark.
        return bitmap;
    }
    
    /**
     * 网络获取图片
     * 
     * @param urlConn
     * @return
     */
    private Bitmap fetchImageFromNet(String urlConn){
        Bitmap bitmap = null;
        try {
            Log.i(TAG, "begin fetch image from net.\n --> url: " + urlConn);
            URL url = new URL(urlConn);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Both timeouts are 15000 ms, and exceeding either one throws SocketTimeoutException,
            // which is caught below.
            conn.setReadTimeout(IMAGE_TASK_TIMEOUT);
            conn.setConnectTimeout(IMAGE_TASK_TIMEOUT);
            conn.connect();
            bitmap = processFetchedImage(conn);
            return bitmap;
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "fetchImageFromNet() timeout.", e);
            //标记任务因超时而取消
            mCanceled4Timeout.set(true);
        } catch (Exception e) {
            Log.e(TAG, "fetchImageFromNet() catch exception.", e);
        }
        // Any failure, a timeout included, gives null. Only a timeout sets mCanceled4Timeout, and
        // that flag matters only if the task is also cancelled.
        return null;
    }
    
    /**
     * 处理网络获取的图片
     * 
     * @param conn
     * @return
     * @throws IOException
     */
    private Bitmap processFetchedImage(HttpURLConnection conn) throws IOException {
        Bitmap bitmap = null;
        // Only status 200 is decoded; any other status gives null. The connection is disconnected
        // in both cases.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            if(mWidth != -1 && mHeight != -1){
                bitmap = Util.saveBitmap2SDCard(mImageUrlKey, inputStream, mWidth, mHeight);
            } else {
                bitmap = Util.saveBitmap2SDCard(mImageUrlKey, inputStream, mCompressSize);
            }
        }
        conn.disconnect();
        return bitmap;
    }
    
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs before the null check, so the loader entry for this key is released even when
        // nothing was loaded.
        ImageManager.setImageLoadderFinish(mImageUrlKey);
        // A null or recycled bitmap is neither cached nor delivered, so listeners get no
        // completion call in that case.
        if (bitmap != null && !bitmap.isRecycled()) {
            ImageManager.save2ImageCache(mImageUrlKey, bitmap);
            notifyLoaderCompleteListener(bitmap);
        }
    }
    
    private void notifyLoaderStartListener(){
        if(mListeners != null){
            for (IOnImageLoadListener listener : mListeners) {
                listener.onStarted(mImageUrl);
            }
        }
    }
    
    private void notifyLoaderCompleteListener(Bitmap bitmap){
        if(mListeners != null){
            for (IOnImageLoadListener listener : mListeners) {
                // Each listener gets its own SoftReference wrapping the same bitmap.
                listener.onCompleted(mImageUrl, new SoftReference<Bitmap>(bitmap));
            }
        }
    }
    
    private void notifyLoaderCancelListener(){
        if(mListeners != null){
            for (IOnImageLoadListener listener : mListeners) {
                listener.onCancelled(mImageUrl);
            }
        }
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        ImageManager.setImageLoadderFinish(mImageUrlKey);
        notifyLoaderCancelListener();
        //如果请求时间已经超时，则将进行再次加载
        if(mCanceled4Timeout.get()){
            if(AsyncTaskManager.isReloadImageForCanceled()){
                Log.w(TAG, "reload image again, url: " + mImageUrlKey);
                if(mListeners != null){
                    for (IOnImageLoadListener listener : mListeners) {
                        if(mWidth != -1 && mHeight != -1){
                            ImageManager.fetchImage(mImageUrl, mWidth, mHeight, listener);
                        } else {
                            ImageManager.fetchImage(mImageUrl, mCompressSize, listener);
                        }
                    }
                }
            }
        }
    }
    
}
