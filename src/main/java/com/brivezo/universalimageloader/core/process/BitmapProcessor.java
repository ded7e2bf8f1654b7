package com.brivezo.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * Applied to a decoded bitmap; callers use the returned bitmap in place of the input.
 */
public interface BitmapProcessor {

	/** Process incoming {@linkplain Bitmap original bitmap} and return processed bitmap */
	Bitmap process(Bitmap bitmap);
}
