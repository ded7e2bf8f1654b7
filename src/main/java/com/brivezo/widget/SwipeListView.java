/*
 * Detects sideways drags on a row and scrolls that row's content by up to rightViewWidth pixels. A
 * down records the start point and the row under it. A move that passes startsSwipe sets swiping,
 * after which onTouchEvent scrolls the row and, on release, snaps it fully open or fully shut.
 * openedItem remembers the one open row, which is closed when another row starts swiping.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brivezo.ptr.PRMListView;

/**
 * A pull-to-refresh list whose rows swipe left to show the views laid out past their right edge
 * (a row is wider than the list by {@link #setRightViewWidth(int)}). One row is open at a time;
 * a swipe past half the width opens it, a shorter one or {@link #hide()} closes it.
 */
public class SwipeListView extends PRMListView {

	/**
	 * 0 until it is set, and while it is 0 no swipe ever starts.
	 */
	private int rightViewWidth;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean swiping;
	/**
	 * The row under the last down, or null when the down fell between rows.
	 */
	private View touchedItem;
	private View openedItem;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRightViewWidth(int width) {
		rightViewWidth = width;
	}

	public boolean isOpen() {
		return openedItem != null;
	}

	public void hide() {
		if (openedItem != null) {
			openedItem.scrollTo(0, 0);
			openedItem = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		int position = pointToPosition((int) downX, (int) downY);
		// Turns the adapter position into a child index, since only the visible rows are children.
		touchedItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
	}

	/** A drag that is mostly sideways and longer than the touch slop swipes the touched row. */
	private boolean startsSwipe(MotionEvent ev) {
		float dx = downX - ev.getX();
		if (!swiping && touchedItem != null && rightViewWidth > 0 && Math.abs(dx) > touchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			swiping = true;
			// Opening a different row closes the one already open.
			if (openedItem != null && openedItem != touchedItem) {
				hide();
			}
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Rows that take no touches leave the list no touch target, so moves come here without
		// passing onInterceptTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !swiping && startsSwipe(ev)) {
			// the list drops the tap or long press it began on the down
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		// An open row starts from fully scrolled, so a drag to the right closes it; a closed row
		// starts at 0.
		int start = touchedItem == openedItem ? rightViewWidth : 0;
		// For example, with width 200 and a closed row, a finger moved 150 left gives a scroll of
		// 150. Beyond 200 it stays at 200, and a drag to the right stays at 0.
		int scroll = Math.max(0, Math.min(rightViewWidth, start + (int) (downX - ev.getX())));
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				touchedItem.scrollTo(scroll, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// For example, with width 200, a release at 101 opens the row and a release at 100
				// closes it.
				if (scroll > rightViewWidth / 2) {
					touchedItem.scrollTo(rightViewWidth, 0);
					openedItem = touchedItem;
				} else {
					touchedItem.scrollTo(0, 0);
					if (openedItem == touchedItem) {
						openedItem = null;
					}
				}
				swiping = false;
				break;
		}
		// All swipe events are consumed and none reach the list's own handling.
		return true;
	}
}
