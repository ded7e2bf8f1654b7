/*
 * Horizontal list that, for the length of each gesture on it, asks the enclosing ViewPager and the
 * outer list view not to intercept touches, so horizontal drags scroll this list. Both are
 * optional, and each one not set is skipped.
 */
package com.brivezo.widget.hlv;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放在ViewPager页面中的列表(listViewParent)里的横向列表: 横向滑动时, ViewPager和外层列表不截获触摸.
 */
public class HListViewResolveConflict extends HListView {

	private ViewPager mViewPager;
	private View mListViewParent;

	public HListViewResolveConflict(Context context) {
		super(context);
	}

	public HListViewResolveConflict(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	public void setListViewParent(View listViewParent) {
		mListViewParent = listViewParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// False only on UP and CANCEL, which lifts the block once the gesture ends.
		boolean touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		if (mViewPager != null) {
			mViewPager.requestDisallowInterceptTouchEvent(touching);
		}
		// A parent that is not a ViewGroup is ignored, since only a ViewGroup can be asked not to
		// intercept.
		if (mListViewParent instanceof ViewGroup) {
			((ViewGroup) mListViewParent).requestDisallowInterceptTouchEvent(touching);
		}
		return super.dispatchTouchEvent(ev);
	}
}
