/*
 * Wraps the activity's content in a SwipeBackLayout once onCreate has finished, unless a subclass
 * turns it off, and finishes the activity when the swipe completes.
 */
package com.brivezo.app.swipeback;

import android.os.Bundle;

import com.brivezo.app.rx.RxAppCompatActivity;
import com.brivezo.widget.SwipeBackLayout;

/**
 * 支持右滑返回的 Activity：isSwipeBackEnable 返回 true 时，在 onPostCreate 中把内容挂到 SwipeBackLayout 上。
 */
public class SwipeBackActivity extends RxAppCompatActivity implements SwipeBackActivityBase {

	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (isSwipeBackEnable()) {
			swipeBackLayout = new SwipeBackLayout(this, null);
			swipeBackLayout.attachToActivity(this);
		}
	}

	/**
	 * 是否启用右滑返回，子类可以覆盖；只在 onPostCreate 时读取一次
	 */
	protected boolean isSwipeBackEnable() {
		return true;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		// The layout is null when swipe back is off or onPostCreate has not run yet, and then the
		// call is ignored; enable is inverted because the layout takes whether to intercept
		// touches.
		if (swipeBackLayout != null) {
			// 拦截交给 FrameLayout 处理时，不再识别侧滑手势
			swipeBackLayout.setIsInterceptTouch(!enable);
		}
	}

	@Override
	public void scrollToFinishActivity() {
		finish();
	}
}
