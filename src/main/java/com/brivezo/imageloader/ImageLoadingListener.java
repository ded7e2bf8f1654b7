package com.brivezo.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Callbacks for loads that hand back a Bitmap instead of filling an ImageView. Placeholder and
 * error drawables may be null.
 */
public interface ImageLoadingListener {
    /**
     * 加载开始
     *
     * @param placeholder 占位图，可能为空
     */
    void onLoadStarted(Drawable placeholder);

    /**
     * 加载成功
     *
     * @param loadedUri 加载的图片Uri
     * @param loadedImage 加载的图片Bitmap对象
     */
    void onLoadCompleted(Uri loadedUri, Bitmap loadedImage);

    /**
     * 加载失败
     *
     * @param error 默认图，可能为空
     */
    void onLoadFailed(Drawable error);
}
