package com.brivezo.blur;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StackBlurManager {

	static final int processorCount = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * One static pool per process, sized to the CPU count and shared by all instances.
	 */
	static final ExecutorService executorService = Executors
			.newFixedThreadPool(processorCount);
	private Bitmap blurredImage;
	private final Bitmap image;
	private final BlurProcess blurProcess;

	public StackBlurManager(Bitmap bitmapOriginal) {
		image = bitmapOriginal;
		blurProcess = new JavaBlurProcess();
	}

	/**
	 * Process the original bitmap (image) with the given radius.
	 * 
	 * @param radius
	 *            the radius (in pixels) to be blurred.
	 * @return image processed
	 */
	public Bitmap process(int radius) {
		// Each call blurs the original image, not the previous result, and replaces blurredImage.
		blurredImage = blurProcess.blur(image, radius);
		return blurredImage;
	}

	/**
	 * Returns the bitmap blurred
	 * 
	 * @return blurred bitmap
	 */
	public Bitmap returnBlurredImage() {
		// Null until process() has run at least once.
		return blurredImage;
	}

	/**
	 * Saves bitmap
	 * 
	 * @param path
	 *            string with full path
	 */
	public void saveIntoFile(String path) {

		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so Bitmap.compress ignores the quality of 90. Any failure here is
			// only printed and never rethrown, including a null blurredImage.
			blurredImage.compress(Bitmap.CompressFormat.PNG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * return the image original
	 * 
	 * @return image original
	 */
	public Bitmap getImage() {
		return this.image;
	}

}
