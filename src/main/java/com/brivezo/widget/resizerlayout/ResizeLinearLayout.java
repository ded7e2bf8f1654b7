/*
 * Wraps a LinearLayout and reports large height changes to one registered listener, such as a
 * keyboard showing or hiding, before passing the size change on to the parent class.
 */
package com.brivezo.widget.resizerlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * When the {@link ResizeLinearLayout} changes its height by more than 300
 * pixels, notifies it to listeners.
 * 
 */

public class ResizeLinearLayout extends LinearLayout {
	private IOnResizeListener listener;

	public ResizeLinearLayout(Context context) {
		super(context);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The three-argument LinearLayout constructor exists only from API level 11, hence the target
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: oldh 1000 to h 600 calls onResizeSmaller, 600 to 1000 calls onResizeLarger, and
		// a change of exactly 300 calls neither.
		if (null != listener) {
			if (h < oldh - 300) {// bigger to smaller
				listener.onResizeSmaller(w, h, oldw, oldh);
			} else if (h > oldh + 300) {// smaller to bigger
				listener.onResizeLarger(w, h, oldw, oldh);
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setIOnResizeListener(IOnResizeListener listener) {
		this.listener = listener;
	}
}
