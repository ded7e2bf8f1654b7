/*
 * Shows a horizontal brightness bar for the current hue and saturation and lets the user set the
 * HSV value by touching along it. The gradient is computed into a bitmap one pixel tall that
 * onDraw stretches to the view height. setColor and touches both update the hsv array, notify the
 * listener with the full color and rebuild the gradient. A three-pixel marker of inverted gray
 * shows the current value.
 */
package com.brivezo.widget.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HSVValueSlider extends View {
	float[] hsv = new float[] { 0f, 0f, 1f };
	private IOnColorSelectedListener listener;
	private Rect srcRect, dstRect;
	private Bitmap bitmap;
	private int[] pixels;
	
	public HSVValueSlider(Context context) {
		super(context);
	}
	
	public HSVValueSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HSVValueSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnColorSelectedListener(IOnColorSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * With keepValue the incoming hue and saturation are taken but the slider's brightness is
	 * kept; the listener is always notified, unlike the wheel's setColor.
	 */
	public void setColor(int color, boolean keepValue) {
		float value = hsv[2];
		Color.colorToHSV(color, hsv);
		if (keepValue) {
			hsv[2] = value;
		}
		
		if (listener != null) {
			listener.colorSelected(Color.HSVToColor(hsv));
		}
		// Before the first layout buildGradient returns early, but hsv is already stored and
		// onSizeChanged draws it later.
		buildGradient();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, srcRect, dstRect, null);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		srcRect = new Rect(0, 0, w, 1);
		dstRect = new Rect(0, 0, w, h);
		bitmap = Bitmap.createBitmap(w, 1, Bitmap.Config.ARGB_8888);
		pixels = new int[w];
		buildGradient();
	}
	
	/**
	 * Value rises by 1/width per pixel from left to right, so the last pixel is fully bright.
	 */
	private void buildGradient() {
		if (bitmap == null) {
			return;
		}
		
		int x;
		int index = 0;
		int width = getWidth();
		float colorValue = 0f;
		float[] hsvPrime = new float[] {
				hsv[0],
				hsv[1],
				1f
		};
		
		// Example: width 200 and value 0.5 give val 100, so pixels 99 to 101 form the marker; at x
		// 100 colorValue is about 0.505 and the gray is 255 - 128 = 127.
		int val = (int)(hsv[2] * width);
		float brightPerPixel = 1f / width;
		for (x = 0; x < width; x++, index++) {
			colorValue += brightPerPixel;
			if (x >= val - 1 && x <= val + 1) {
				// marker at the current value, drawn as an inverted gray
				int gray = 255 - (int)((colorValue * 255));
				pixels[index] = 0xff000000 | (gray * 0x010101);
			} else {
				hsvPrime[2] = colorValue;
				pixels[index] = Color.HSVToColor(hsvPrime);
			}
		}		
		bitmap.setPixels(pixels, 0, width, 0, 0, width, 1);
		invalidate();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				handled = true;
				// Touches outside the bar are clamped to the first or last pixel, so brightness
				// ranges from 0 to (width - 1) / width; on a 200-pixel bar, x 250 gives 0.995.
				float brightness = Math.max(0, Math.min(bitmap.getWidth()-1, (int)event.getX())) / (float)bitmap.getWidth();
				// The listener fires and the gradient is rebuilt only when the value actually
				// changes.
				if (hsv[2] != brightness) {
					hsv[2] = brightness;
					if (listener != null) {
						listener.colorSelected(Color.HSVToColor(hsv));
					}
					buildGradient();
					invalidate();
				}
				break;
			default:
				handled = super.onTouchEvent(event);
		}
		return handled;
	}
}
