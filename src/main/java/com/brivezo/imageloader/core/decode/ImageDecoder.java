/*
 * Turns an ImageDecodingInfo into a Bitmap; read failures surface as IOException.
 */
package com.brivezo.imageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

public interface ImageDecoder {
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
