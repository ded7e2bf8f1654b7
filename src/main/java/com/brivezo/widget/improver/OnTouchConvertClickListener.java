/*
 * Turns a raw touch sequence on a view into click or long-click callbacks for subclasses.
 * ACTION_DOWN records the time and position and arms the gesture, and ACTION_MOVE marks it moved
 * once it strays past the slop. A second pointer going down disarms it, and ACTION_UP picks a
 * callback from the elapsed time. Every event is consumed.
 */
package com.brivezo.widget.improver;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 将ACTION_DOWN和ACTION_UP事件转换为单击事件的监听器<br>
 * 在触发Click事件的时候，移动超过50，手指离开的时候也不触发Click事件
 * 
 */
public abstract class OnTouchConvertClickListener implements View.OnTouchListener {

	private long downTime = -1;
	private float downX;
	private float downY;
	/**
	 * Measured in the event's coordinate units on each axis separately; a move of 51 on x alone is
	 * enough to suppress both callbacks.
	 */
	private static final int TOUCH_SLOP = 50;
	private boolean moved;
	private boolean pressed;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			pressed = true;
			downTime = SystemClock.uptimeMillis();
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (pressed){
				final long upTime = SystemClock.uptimeMillis();
				final long timeSpan =upTime - downTime;
				// For example, with a tap timeout of 100 ms and a long-press timeout of 500 ms, a
				// 300 ms press calls onLongClick, while a 600 ms press calls neither.
				if (timeSpan < ViewConfiguration.getTapTimeout()) {
					if (!moved) {
						onClick(v);
					}
				} else if (timeSpan < ViewConfiguration.getLongPressTimeout()) {
					if (!moved) {
						onLongClick(v);
					}
				} 
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A press that gains a second finger yields no callback on release, because ACTION_UP
			// checks pressed.
			pressed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = event.getX();
			final float curY = event.getY();
			if (Math.abs(curX - downX) > TOUCH_SLOP || Math.abs(curY - downY) > TOUCH_SLOP){
				moved = true;
			}
		default:
			break;
		}
		return true;
	}

	protected abstract void onClick(View v);

	protected abstract void onLongClick(View v);

}
