package com.brivezo.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Prevent touch to the view, incude TouchEvent and ClickEvent. 
 */
public class OnPreventTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consuming every event keeps the view's own touch and click handling from ever running.
		return true;
	}

}
