/*
 * ImageLoadingListener whose callbacks do nothing, so callers can subclass it and override only
 * the events they need.
 */
package com.brivezo.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class SimpleImageLoadingListener implements ImageLoadingListener {
    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadCompleted(Uri loadedUri, Bitmap loadedImage) {

    }

    @Override
    public void onLoadFailed(Drawable error) {

    }
}
