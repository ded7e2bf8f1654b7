/*
 * Callbacks for one image load, each given the image URI and target view: start, progress,
 * completion with the bitmap, failure with a FailReason, or cancellation.
 */
package com.brivezo.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.brivezo.imageloader.core.assist.FailReason;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);

    void onLoadingProgress(String imageUri, View view);
}
