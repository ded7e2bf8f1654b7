/*
 * A ViewPager whose touch interception and touch handling both return false while scrollEnabled is
 * false, and nothing here changes it. Swipes therefore never move pages; only code, such as
 * setCurrentItem, does.
 */
package com.brivezo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止触摸滑动的Viewpager控件
 */
public class NoAutoScrollViewPager extends ViewPager {
    private boolean scrollEnabled=false;
	public NoAutoScrollViewPager(Context context) {
		super(context);
	}

	public NoAutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollEnabled && super.onInterceptTouchEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollEnabled && super.onTouchEvent(event);
	}
}
