/*
 * On each touch-down, checks whether the rectangle from getDstRect is wider or taller than the
 * width and height fields. If it is, the image view asks its parent not to intercept the gesture,
 * so a ViewPager parent does not take the drag as a page swipe; otherwise the parent may intercept
 * as usual.
 */
package com.brivezo.widget.mask;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brivezo.widget.ScaleImageView;

public class MaskScaleImageView extends ScaleImageView {

	public MaskScaleImageView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:  
			RectF rect = getDstRect();
			if (rect.width() > width || rect.height() > height) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		
		return super.onTouchEvent(event); 
	}
	
}
