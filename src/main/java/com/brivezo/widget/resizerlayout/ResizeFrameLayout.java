package com.brivezo.widget.resizerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * When the {@link ResizeFrameLayout} changes its height by more than 300
 * pixels, notifies it to listeners.
 * 
 */

public class ResizeFrameLayout extends FrameLayout {
	private IOnResizeListener listener;

	public ResizeFrameLayout(Context context) {
		super(context);
	}

	public ResizeFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only height changes of more than 300 pixels reach the listener. Width is passed along but
	 * never compared, and a change of exactly 300 triggers neither callback.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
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
