/*
 * Displays a bitmap by setting it directly on the ImageAware target, with no wrapping drawable or
 * effect; the load source is ignored.
 */
package com.brivezo.imageloader.core.display;

import android.graphics.Bitmap;

import com.brivezo.imageloader.core.assist.LoadedFrom;
import com.brivezo.imageloader.core.imageaware.ImageAware;

public final class SimpleBitmapDisplayer implements BitmapDisplayer {

    public SimpleBitmapDisplayer() {
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
    }
}
