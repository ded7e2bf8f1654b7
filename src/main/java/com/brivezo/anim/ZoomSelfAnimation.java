/*
 * Animates a view's height from a start value to an end value by rewriting its layout params on
 * each frame and forcing the width to fill the parent; the view must already have layout params.
 */
package com.brivezo.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ZoomSelfAnimation extends Animation {
	private View view;
	private int startHeight;
	private int endHeight;
	private int heightDelta;

	public ZoomSelfAnimation(View view, int startHeight, int endHeight, int duration) {
		this.view = view;
		this.startHeight = startHeight;
		this.endHeight = endHeight;
		this.heightDelta = this.endHeight - this.startHeight;
		setDuration(duration);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The cast truncates toward zero: going from 100 to 300, interpolated time 0.25 gives 150;
		// an end height below the start height shrinks the view.
		int newHeight = startHeight + (int) (heightDelta * interpolatedTime);

		// Sets layout params
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		params.height = newHeight;
		view.setLayoutParams(params);

		// Redraw
		view.invalidate();
	}
}
