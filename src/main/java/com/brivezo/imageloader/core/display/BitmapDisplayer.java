/*
 * Contract for putting a loaded Bitmap into an ImageAware target, told where the bitmap was loaded
 * from.
 */
package com.brivezo.imageloader.core.display;

import android.graphics.Bitmap;

import com.brivezo.imageloader.core.assist.LoadedFrom;
import com.brivezo.imageloader.core.imageaware.ImageAware;

public interface BitmapDisplayer {

    void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
