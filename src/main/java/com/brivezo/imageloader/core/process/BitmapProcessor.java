/*
 * Transforms a Bitmap and returns the resulting bitmap.
 */
package com.brivezo.imageloader.core.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {

    Bitmap process(Bitmap bitmap);
}
