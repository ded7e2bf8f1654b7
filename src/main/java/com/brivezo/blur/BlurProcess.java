package com.brivezo.blur;

import android.graphics.Bitmap;

interface BlurProcess {

	/**
	 * Radius is a float; StackBlurManager widens its int radius to it.
	 */
	Bitmap blur(Bitmap image, float radius);
}
