/*
 * Loads a blurred version of a remote image and caches the result on disk. The cache file sits in
 * a "blur" folder under the app image directory, named by the MD5 of the URL. loadBlurImage loads
 * that file directly when it exists. Otherwise it loads the original at the given size through
 * NetworkImageLoadingListener. That listener blurs the bitmap on an io thread, writes it as JPEG
 * and reports it to the caller's listener on the main thread. Later calls for the same URL then
 * skip both the network and the blur.
 */
package com.brivezo.core.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.brivezo.core.Configurators;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.BlurUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.EncryptUtil;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlurHelper {

    /**
     * 加载模糊图片，若未缓存，从网络加载
     *
     * @param context
     * @param url           原始图片URL
     * @param networkSize   图片加载大小（如果图片未缓存，用此size加载原图）
     * @param blurRadius    模糊半径
     * @param listener      加载监听器
     */
    public static void loadBlurImage(Context context, String url, ImageSize networkSize, int blurRadius, ImageLoadingListener listener) {
        // The path depends on the URL alone, so blurs of one URL with different radii share a
        // single cache file.
        String blurPath = createBlurImagePath(context, url);

        File blurF = new File(blurPath);
        if(blurF.exists()) {
            // On a cache hit the file is loaded without networkSize or blurRadius, since both were
            // applied when it was written.
            ImageLoader.getInstance().loadImage(context, Uri.fromFile(blurF), listener);
        } else {
            ImageLoader.getInstance().loadImage(context, url, networkSize, new NetworkImageLoadingListener(context, blurRadius, listener));
        }
    }

    /** 创建模糊图片保存路径 */
    public static String createBlurImagePath(Context context, String url) {
        // The file name is the MD5 of the URL, giving a fixed-length name for any URL.
        return FileUtil.joinFilePath(
                FileUtil.joinFilePath(Configurators.getAppImageDirectory(context), "blur"),
                EncryptUtil.makeMd5(url));
    }

    /**
     * 用于监听网络图片加载完成后，对图片进行模糊处理，并存储在本地
     */
    static class NetworkImageLoadingListener implements ImageLoadingListener {
        private Context context;
        private int blurRadius;
        /**
         * The caller's listener may be null; every forward checks it first.
         */
        private ImageLoadingListener delegateListener;

        public NetworkImageLoadingListener(Context context, int blurRadius, ImageLoadingListener l) {
            this.context = context;
            this.blurRadius = blurRadius;
            this.delegateListener = l;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            if (delegateListener != null) {
                delegateListener.onLoadStarted(placeholder);
            }
        }

        @Override
        public void onLoadCompleted(final Uri uri, final Bitmap bitmap) {
            // When the loaded bitmap is not usable, nothing is forwarded, so the delegate gets
            // neither a completion nor a failure call.
            if (BitmapUtil.isEnable(bitmap)) {
                Observable.create(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        Bitmap blurBitmap = BlurUtil.blur(bitmap, 1, blurRadius, true);
                        // If blurring yields no usable bitmap, neither onNext nor onError fires,
                        // and the delegate hears nothing.
                        if (BitmapUtil.isEnable(blurBitmap)) {
                            // The file is keyed by uri.toString(), so a later cache hit depends on
                            // that string matching the url given to loadBlurImage.
                            String path = createBlurImagePath(context, uri.toString());
                            if (!BitmapUtil.convertBitmap2File(blurBitmap, Bitmap.CompressFormat.JPEG, 100, path)) {
                                // A failed write becomes onError, which reports onLoadFailed(null)
                                // to the delegate.
                                throw new RuntimeException("");
                            }

                            // Blurring and writing run on Schedulers.io(); observeOn moves this
                            // delivery to the main thread.
                            subscriber.onNext(blurBitmap);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Bitmap>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (delegateListener != null) {
                                    delegateListener.onLoadFailed(null);
                                }
                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                if (delegateListener != null) {
                                    delegateListener.onLoadCompleted(uri, bitmap);
                                }
                            }
                        });
            }
        }

        @Override
        public void onLoadFailed(Drawable placeholder) {
            if (delegateListener != null) {
                delegateListener.onLoadFailed(placeholder);
            }
        }
    }
}
