package com.brivezo.widget.resizerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * When the {@link ResizeRelativeLayout} changes its height by more than 300
 * pixels, notifies it to listeners.
 * 
 */

public class ResizeRelativeLayout extends RelativeLayout {
	private IOnResizeListener listener;

	public ResizeRelativeLayout(Context context) {
		super(context);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only heights are compared, against a 300-pixel margin. From 1000 to 1250 nothing fires; from
	 * 1000 to 1400 onResizeLarger fires. The superclass call always runs afterwards.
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
