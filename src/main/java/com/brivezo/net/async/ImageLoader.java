/*
 * Loads one image URL into an ImageView or an IOnImageFetchedListener, reading the SD card copy
 * first and otherwise fetching with an HTTP GET with 15 s timeouts. Util.saveBitmap2SDCard stores
 * and decodes the fetched body. The address fetched is the URL with its compression or dimension
 * tag removed through ImageManager, while the tagged URL stays the key for disk, memory cache and
 * task bookkeeping. For a view that carries an adapter tag, the bitmap is set directly, or the
 * adapter is refreshed when several views wait on the same URL. The failure, view-update and
 * cancel paths call ImageManager.setImageTaskFinish so other tasks for the URL can proceed.
 */
package com.brivezo.net.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.brivezo.core.ImageManager;
import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.net.Util;
import com.brivezo.net.core.AsyncTaskManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 根据图片url地址修改imageView的位图(如果本地没有，则从网上去下载)
 * 可配置是否压缩图片
 */
public class ImageLoader extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = "net.ImageLoader";
    
    /**
     * Stays -1 only with the width/height constructor. onCancelled checks it to choose which
     * loadImage overload to reload with.
     */
    private int mCompressSize = -1; //压缩倍数
    
    /**
     * Set on the worker thread when a timeout happens and read in onCancelled on the main thread.
     */
    private AtomicBoolean mCancelForTimeout = new AtomicBoolean(false);
    
    private String mImageUrl; //图片URL
    /**
     * Computed in doInBackground. It is the network address, and it is compared with the view's
     * URL tag before the bitmap is set.
     */
    private String mImageUrlOriginal; //不包含压缩标记的图片URL
    private int mWidth = -1, mHeight = -1; //图片大小
    private WeakReference<ImageView> mWeakImageView;
    
    //连接超时时间设置为15秒
    private static final int IMAGE_TASK_TIMEOUT = 15000;
    
    /**
     * Opaque value handed back unchanged in updateImage.
     */
    private String mToken;
    private IOnImageFetchedListener mListener;
    
    public ImageLoader(String imgUrl, ImageView iv) {
        // Defaults to compression factor 1.
        this(imgUrl, iv, 1);
    }

    public ImageLoader(String imgUrl, ImageView iv, int compressSize) {
        this.mImageUrl = imgUrl;
        this.mWeakImageView = new WeakReference<ImageView>(iv);
        this.mCompressSize = compressSize;
    }
    
    public ImageLoader(String imgUrl, ImageView iv, int width, int height) {
        this.mWeakImageView = new WeakReference<ImageView>(iv);
        this.mImageUrl = imgUrl;
        this.mWidth = width;
        this.mHeight = height;
    }
    
    public ImageLoader(String url, String token, int compressSize, IOnImageFetchedListener l) {
        this.mImageUrl = url;
        this.mToken = token;
        this.mCompressSize = compressSize;
        this.mListener = l;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(mImageUrl)) {
            return bitmap;
        }
        
        //获取URL中不包含压缩标记的地址
        mImageUrlOriginal = ImageManager.removeCompressTag(mImageUrl, mCompressSize);
        //如果是加载任务已经获取了宽度和高度参数
        if(mWidth != -1 && mHeight != -1){
            // With both sizes set, the dimension-tag result replaces the compress-tag result
            // computed just above.
            mImageUrlOriginal = ImageManager.removeDimensionsTag(mImageUrl, mWidth, mHeight);
        }

        // 读取于SD卡
        if (ImageManager.existsOnSDCard(mImageUrl)) {
            Log.d(TAG, "try fetch image from SD card, url: " + mImageUrl);
            bitmap = ImageManager.loadImageFromSDCard(mImageUrl, mCompressSize);
            if (bitmap != null) {
                Log.v(TAG, "fetched image from sdcard, url: " + mImageUrl);
                return bitmap;
            }
        }
        
        // 联网
        bitmap = fetchImageFromNet(mImageUrlOriginal);
        return bitmap;
    }
    
    /**
     * 网络获取图片
     * @param urlConnection
     * @return
     */
    private Bitmap fetchImageFromNet(String urlConnection){
        Bitmap bitmap = null;
        try {
            Log.d(TAG, "begin fetch image from net.\n --> url: " + urlConnection);
            URL url = new URL(urlConnection);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(IMAGE_TASK_TIMEOUT);
            conn.setConnectTimeout(IMAGE_TASK_TIMEOUT);
            conn.connect();
            bitmap = processFetchedImage(conn);
        } catch (SocketTimeoutException e) {
        	Log.e(TAG, "fetchImageFromNet() timeout.", e);
            //将设置异步下载任务待取消标志位
            mCancelForTimeout.set(true);
        } catch (Exception e) {
            Log.e(TAG, "fetchImageFromNet() catch exception.", e);
        }
        // Any failure gives null. Only a timeout sets mCancelForTimeout, which onCancelled reads.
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
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            // Size-based decoding needs both dimensions; otherwise the compression factor is used.
            if(mWidth != -1 && mHeight != -1){
                bitmap = Util.saveBitmap2SDCard(mImageUrl, inputStream, mWidth, mHeight);
            } else {
                bitmap = Util.saveBitmap2SDCard(mImageUrl, inputStream, mCompressSize);
            }
        }
        // Disconnects whatever the status code was, after the body has been handed to
        // saveBitmap2SDCard.
        conn.disconnect();
        return bitmap;
    }
    
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A missing or recycled bitmap only releases the URL's task mark, so another task may try
        // again; nothing is cached or shown.
        if(bitmap == null || bitmap.isRecycled()){
        	//取消标记，让其它异步下载任务再次执行下载操作
        	ImageManager.setImageTaskFinish(mImageUrl);
        	return;
        }
        
        ImageManager.save2ImageCache(mImageUrl, bitmap);
        
        // On the listener path, the view update and its setImageTaskFinish call are skipped.
        if(mListener != null){
            mListener.updateImage(mToken, mImageUrl, new SoftReference<Bitmap>(bitmap));
        } else {
            // The view gets the bitmap read back from the memory cache, not the local reference.
            updateImageForImageView(ImageManager.loadImageFromCache(mImageUrl));
        }
    }
    
    /**
     * 异步任务结束后并成功下载完图片后
     * 
     * @param bitmap
     */
    private void updateImageForImageView(Bitmap bitmap){
    	final ImageView iv = mWeakImageView.get();
    	
    	//检查是否有adapter_image_view标记 第一条件
        if (iv != null && iv.getTag(R.id.adapter_image_view) != null) {
        	//从ImageView中获取URL 第二条件
        	Object viewTag = iv.getTag(R.id.adapter_image_view_url);
        	// Becomes true when two or more views are registered for the URL; zero, one or a null
        	// list keeps the direct path.
        	boolean usedMultiImageView = false;
            // Synchronizing on a string literal locks the single interned instance, so any code
            // that locks on the same literal shares this monitor.
            synchronized ("working_task_lock") {
                List<ImageView> images = ImageManager.getWorkingImageViews(mImageUrl);
                if (!(images == null || images.size() <= 1)) {
                	usedMultiImageView = true;
                }
            }
            //没有用到多个ImageView来显示，且URL标记一致时直接设置位图
            if (!usedMultiImageView && viewTag != null) {
                Log.v(TAG, "ImageView url tag: " + viewTag);
                if (viewTag.toString().equals(mImageUrlOriginal)) {
                    iv.setImageBitmap(bitmap);
                }
            } else {
                Log.i(TAG, "update image by invoke notifyDataSetChanged().");
                //通过观察者模式刷新Adapter
                if (iv.getTag(R.id.adapter_image_view) instanceof BaseAdapter) {
                    BaseAdapter adapter = (BaseAdapter) iv.getTag(R.id.adapter_image_view);
                    adapter.notifyDataSetChanged();
                } else if (iv.getTag(R.id.adapter_image_view) instanceof BaseExpandableListAdapter) {
                    BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) iv.getTag(R.id.adapter_image_view);
                    adapter.notifyDataSetChanged();
                }
            }

            //将取消标记置于解锁状态，让其它异步下载任务执行下载操作
            ImageManager.setImageTaskFinish(mImageUrl);
            Log.d(TAG, "update adapter image, url: " + mImageUrl);
        } else {
            Log.d(TAG, "update image, url: " + mImageUrl);
            // Sets the primary view, then every other non-null registered view for the URL,
            // skipping the primary so it is not set twice.
            if (iv != null) {
                iv.setImageBitmap(bitmap);
            }
            
            synchronized ("working_task_lock") {
                List<ImageView> images = ImageManager.getWorkingImageViews(mImageUrl);
                if (images != null) {
                    for (ImageView v : images) {
                        if (v == null) {
                            continue;
                        }
                        if (v == iv) {
                            continue;
                        }
                        v.setImageBitmap(bitmap);
                    }
                }
                //将取消标记置于解锁状态，让其它异步下载任务执行下载操作
                ImageManager.setImageTaskFinish(mImageUrl);
            }
        }
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();

        //将取消标记置于解锁状态，让其它异步下载任务执行下载操作
        ImageManager.setImageTaskFinish(mImageUrl);
        
        //如果请求时间已经超时，则将进行再次加载
        if(mCancelForTimeout.get()){
            // A reload happens only after a socket timeout, only when AsyncTaskManager permits it,
            // and only while the view is still reachable.
            if(!AsyncTaskManager.isReloadImageForCanceled()){
                return;
            }
            
            if (mWeakImageView.get() != null) {
                Log.w(TAG, "reload image again, url: " + mImageUrl);
                // The reload repeats the task's sizing: dimensions first, then a set factor, and
                // otherwise ImageManager's default. For example, a task built with factor 2
                // reloads with loadImage(url, view, 2).
                if (mWidth != -1 && mHeight != -1) {
                    // 如果是加载任务在加载时就已经设置了宽度与高度，则在重载时也用这两个参数
                    ImageManager.loadImage(mImageUrl, mWeakImageView.get(), mWidth, mHeight);
                } else {
                    // 如果压缩比例设置过，则在重载时也用这个压缩比例
                    if (mCompressSize != -1) {
                        ImageManager.loadImage(mImageUrl, mWeakImageView.get(), mCompressSize);
                    } else {
                        ImageManager.loadImage(mImageUrl, mWeakImageView.get());
                    }
                }
            }
        }
    }
    
}
