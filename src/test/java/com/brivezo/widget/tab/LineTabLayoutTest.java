/*
 * Builds a LineTabLayout from an attribute set that holds only the two tab titles and no text
 * colour. It then measures, lays out and draws the bar at 360 by 48 pixels before sending a tap.
 * Drawing comes before the touch because the tabs are laid out as the bar draws, so the tap needs
 * their positions.
 */
package com.brivezo.widget.tab;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The underlined tab bar: its tabs are laid out as it draws, and a tap selects one. */
@RunWith(RobolectricTestRunner.class)
public class LineTabLayoutTest {

	@Test
	public void tabsWithoutATextColourDrawAndATapSelectsOne() {
		LineTabLayout tabs = new LineTabLayout(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.tab_tabs, "正在热映,即将上映").build());
		tabs.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
		tabs.layout(0, 0, 360, 48);
		tabs.draw(new Canvas(Bitmap.createBitmap(360, 48, Bitmap.Config.ARGB_8888)));
		long now = SystemClock.uptimeMillis();
		// If the two tabs split the 360-pixel width evenly at 0–180 and 180–360, x = 270 falls in
		// the second tab, giving index 1.
		tabs.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 270, 24, 0));
		// The UP at the same point and time completes the tap that selects the tab.
		tabs.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 270, 24, 0));
		assertEquals(1, tabs.getSelectedIndex());
	}
}
