/*
 * blur copies the bitmap's pixels into one int array and runs two rounds over it, each a row pass
 * then a column pass of boxBlur. It then writes the array into a new ARGB_8888 bitmap. boxBlur
 * works on any strided line of that array, and each channel is averaged on its own.
 */
package com.brivezo.blur;

import android.graphics.Bitmap;

/**
 * 纯 Java 的模糊处理：水平、垂直方向各做两遍均值模糊（两遍均值叠加即为三角形权重，与 StackBlur 的效果相近），
 * 每遍使用滑动求和，耗时与半径无关。原图不会被修改。
 */
class JavaBlurProcess implements BlurProcess {

	@Override
	public Bitmap blur(Bitmap original, float radius) {
		int r = Math.round(radius);
		int w = original.getWidth();
		int h = original.getHeight();
		// A radius that rounds below 1, such as 0.4, or an empty bitmap yields a mutable ARGB_8888
		// copy with no blur.
		if (r < 1 || w == 0 || h == 0) {
			return original.copy(Bitmap.Config.ARGB_8888, true);
		}

		int[] pixels = new int[w * h];
		original.getPixels(pixels, 0, w, 0, 0, w, h);

		// 两遍半径为 r/2 的均值模糊，合起来的模糊范围约为 r
		int half = Math.max(1, (r + 1) / 2);
		// One scratch buffer sized to the longer side serves both row and column passes.
		int[] buffer = new int[Math.max(w, h)];
		for (int pass = 0; pass < 2; pass++) {
			for (int y = 0; y < h; y++) {
				boxBlur(pixels, y * w, 1, w, half, buffer);
			}
			for (int x = 0; x < w; x++) {
				boxBlur(pixels, x, w, h, half, buffer);
			}
		}

		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * 对 pixels 中从 start 开始、间隔 step 的 length 个像素做半径为 radius 的均值模糊，边缘像素向外延伸
	 */
	private static void boxBlur(int[] pixels, int start, int step, int length, int radius, int[] buffer) {
		int window = radius * 2 + 1;
		long sumA = 0, sumR = 0, sumG = 0, sumB = 0;
		for (int i = -radius; i <= radius; i++) {
			int p = pixels[start + clamp(i, length) * step];
			sumA += p >>> 24;
			sumR += (p >> 16) & 0xff;
			sumG += (p >> 8) & 0xff;
			sumB += p & 0xff;
		}

		for (int i = 0; i < length; i++) {
			// Results go to buffer, not pixels, because the window must still subtract the
			// unblurred pixel at i - radius, which an in-place write would already have replaced.
			buffer[i] = (int) ((sumA / window) << 24 | (sumR / window) << 16 | (sumG / window) << 8 | (sumB / window));

			int out = pixels[start + clamp(i - radius, length) * step];
			int in = pixels[start + clamp(i + radius + 1, length) * step];
			sumA += (in >>> 24) - (out >>> 24);
			sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
			sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
			sumB += (in & 0xff) - (out & 0xff);
		}

		for (int i = 0; i < length; i++) {
			pixels[start + i * step] = buffer[i];
		}
	}

	private static int clamp(int index, int length) {
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}
}
