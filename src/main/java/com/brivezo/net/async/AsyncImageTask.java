/*
 * Resolves one image URL to a bitmap by trying ImageManager's memory cache, then the SD card, then
 * an HTTP GET with 20 s timeouts. For the GET, Util.saveBitmap2SDCard stores and decodes the body.
 * The result goes to an IOnImageFetchedListener along with a token when the task was built with
 * one; otherwise it goes to an ImageView held through a WeakReference. exec starts the task, but
 * doInBackground reads the URL from the field, not from the parameter exec passes.
 */
package com.brivezo.net.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivezo.core.ImageManager;
import com.brivezo.log.Log;
import com.brivezo.net.Util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 根据图片url地址修改imageView的位图(如果本地没有，则从网上去下载)
 * 可配置是否压缩图片
 */
public class AsyncImageTask extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = "net.ImageTask";
    
    /**
     * The width/height constructor never sets this, so it stays 0 there.
     */
    private int mCompressSize; //压缩倍数
    
    private String mImageUrl; //图片URL
    /**
     * -1 means unset; both values must be set to choose size-based decoding.
     */
    private int mWidth = -1, mHeigth = -1; //图片大小
    /**
     * The weak reference lets the view be collected while the task runs; onPostExecute then finds
     * null and updates nothing.
     */
    private WeakReference<ImageView> mWeakImageView;
    
    private static final int DEFAULT_TASK_TIMEOUT = 20000; //连接超时时间设置为20秒
    
    /**
     * Opaque value handed back unchanged in updateImage.
     */
    private String mToken;
    /**
     * When this is non-null, results go here and no ImageView is touched; the listener constructor
     * sets no view.
     */
    private IOnImageFetchedListener mListener;
    
    public AsyncImageTask(String imgUrl, ImageView iv) {
        this(imgUrl, iv, 1);
    }

    public AsyncImageTask(String imgUrl, ImageView iv, int compressSize) {
        this.mImageUrl = imgUrl;
        this.mWeakImageView = new WeakReference<ImageView>(iv);
        this.mCompressSize = compressSize;
    }
    
    public AsyncImageTask(String imgUrl, ImageView iv, int width, int heigth) {
        this.mWeakImageView = new WeakReference<ImageView>(iv);
        this.mImageUrl = imgUrl;
        this.mWidth = width;
        this.mHeigth = heigth;
    }
    
    public AsyncImageTask(String url, String token, int compressSize, IOnImageFetchedListener l) {
        this.mImageUrl = url;
        this.mToken = token;
        this.mCompressSize = compressSize;
        this.mListener = l;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(mImageUrl)) {
            return bitmap;
        }

        // 读取于内存
        bitmap = ImageManager.loadImageFromCache(mImageUrl);
        if (bitmap != null) {
            Log.d(TAG, "fetch image from memory cache, url: " + mImageUrl);
            return bitmap;
        }

        // 读取于SD卡
        bitmap = ImageManager.loadImageFromSDCard(mImageUrl, mCompressSize);
        if (bitmap != null) {
            Log.d(TAG, "fetch image from sdcard, url: " + mImageUrl);
            return bitmap;
        }
        
        // 联网
        String urlOriginal = ImageManager.removeCompressTag(mImageUrl, mCompressSize);
        bitmap = fetchImageFromNet(urlOriginal);
        return bitmap;
    }
    
    /**
     * 网络获取图片
     * @param urlConnect
     * @return
     */
    private Bitmap fetchImageFromNet(String urlConnect){
        Bitmap bitmap = null;
        try {
            Log.d(TAG, "begin fetch image from net.\n --> url: " + urlConnect);
            URL url = new URL(urlConnect);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Both timeouts are 20000 ms.
            conn.setReadTimeout(DEFAULT_TASK_TIMEOUT);
            conn.setConnectTimeout(DEFAULT_TASK_TIMEOUT);
            conn.connect();
            bitmap = processFetchedImage(conn);
        } catch (Exception e) {
            Log.e(TAG, "fetchImageFromNet() catch exception.", e);
        }
        // Any exception, a timeout included, is logged and gives null; no retry flag is kept here.
        return bitmap;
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
        // Only status 200 is decoded; other statuses return null.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            if(mWidth != -1 && mHeigth != -1){
                bitmap = Util.saveBitmap2SDCard(mImageUrl, inputStream, mWidth, mHeigth);
            } else {
                bitmap = Util.saveBitmap2SDCard(mImageUrl, inputStream, mCompressSize);
                conn.disconnect();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Stores the result in the memory cache under the full URL before it is delivered.
        ImageManager.save2ImageCache(mImageUrl, bitmap);
        
        if(mListener != null){
            mListener.updateImage(mToken, mImageUrl, new SoftReference<Bitmap>(bitmap));
        } else {
            ImageView iv = mWeakImageView.get();
            if (iv != null) {
                if (bitmap != null) {
                    SoftReference<Bitmap> bm = new SoftReference<Bitmap>(bitmap);
                    // Skips a recycled bitmap so it is never set on the view.
                    if (bm.get() != null && !bm.get().isRecycled()) {
                        iv.setImageBitmap(bm.get());
                    }
                } else {
                    // A failed load clears the view's image instead of leaving the previous one in
                    // place.
                    iv.setImageBitmap(null);
                }
            }
        }
    }

    /**
     * 以图片URL为参数执行任务，并返回任务本身
     */
    public AsyncImageTask exec() {
        // AsyncTask allows execute only once per instance, so a second exec call throws
        // IllegalStateException.
        this.execute(mImageUrl);
        return this;
    }

}
