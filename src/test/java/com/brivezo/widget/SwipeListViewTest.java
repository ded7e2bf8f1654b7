/*
 * Builds a SwipeListView by hand in a bare activity, with rows whose right part is RIGHT pixels
 * wide, lays it out at 720 by 1280 and feeds it synthetic swipes. A row stays open only when
 * dragged left by more than half of RIGHT, and hide scrolls it back to 0.
 */
package com.brivezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.ptr.adapter.AdapterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The old "my posts" list: a row swiped left past half the right view's width stays open. */
@RunWith(RobolectricTestRunner.class)
public class SwipeListViewTest {

	/**
	 * The right view's width, given to both the rows and the list, so the open offset equals it
	 * and the threshold is 60.
	 */
	private static final int RIGHT = 120;

	@Test
	public void aLongSwipeOpensTheRowAShortOneDoesNotAndHideClosesIt() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SwipeListView list = new SwipeListView(activity);
		list.setRightViewWidth(RIGHT);
		AdapterBase<String> adapter = new AdapterBase<String>(activity) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(parent.getContext());
				TextView text = new TextView(parent.getContext());
				text.setText(getItem(position));
				row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				row.addView(new View(parent.getContext()), new LinearLayout.LayoutParams(RIGHT, 100));
				return row;
			}
		};
		adapter.setData(Arrays.asList("帖子一", "帖子二"));
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Measure and layout are done by hand so the rows exist and have positions before any
		// touch arrives.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		// The first data row's child index: header count minus first visible position, which is 0
		// with no header and the list at the top.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// Half of the 100 px row height, so the touches land mid-row.
		int y = row.getTop() + 50;

		// A 30 px drag is under 60, so the row springs back.
		swipe(list, 600, 570, y);
		assertFalse(list.isOpen());
		assertEquals(0, row.getScrollX());

		// A 100 px drag passes 60, so the row stays scrolled by RIGHT.
		swipe(list, 600, 500, y);
		assertTrue(list.isOpen());
		assertEquals(RIGHT, row.getScrollX());

		list.hide();
		assertFalse(list.isOpen());
		assertEquals(0, row.getScrollX());
	}

	private static void swipe(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five equal steps; for 600 to 500 the moves land at 580, 560, 540, 520 and 500, 10 ms
			// apart, and the up follows at 60 ms.
			float x = fromX + (toX - fromX) * i / 5;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
	}
}
