/*
 * Gallery that, while a finger is down on it, keeps a linked ViewPager from taking the touch
 * stream, so horizontal drags move the banners. Without a pager set through setViewPager it acts
 * as a plain Gallery.
 */
package com.brivezo.widget.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 放在ViewPager中的横幅画廊: 手指在画廊上时, ViewPager不截获触摸, 横向滑动切换横幅而不翻页.
 */
@SuppressWarnings("deprecation")
public class BannerGalleryForViewPager extends Gallery {

	private ViewPager mViewPager;

	public BannerGalleryForViewPager(Context context) {
		super(context);
	}

	public BannerGalleryForViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerGalleryForViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mViewPager != null) {
			int action = ev.getActionMasked();
			// True for every event except UP and CANCEL, so interception stays blocked for the
			// whole gesture and is released when it ends.
			mViewPager.requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
