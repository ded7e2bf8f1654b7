/*
 * Blurs a bitmap by wrapping it in a StackBlurManager and returning its process result for the
 * given iteration count.
 */
package com.brivezo.util;

import android.graphics.Bitmap;

import com.brivezo.blur.StackBlurManager;

public final class BlurUtil {
	private static final String TAG = "kkz.util.BlurUtil";

	public static Bitmap blur(Bitmap orignal, float radius, int iteration, boolean preview) {
        return new StackBlurManager(orignal).process(iteration);
    }
}
