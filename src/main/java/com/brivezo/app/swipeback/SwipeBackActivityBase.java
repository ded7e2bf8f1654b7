package com.brivezo.app.swipeback;

/**
 * Contract an activity implements to toggle swipe-back and close itself.
 */
public interface SwipeBackActivityBase {
	/**
	 * Set the draggable state of SwipeBackLayout
	 */
	void setSwipeBackEnable(boolean enable);

	/**
	 * Scroll out contentView and finish the activity
	 */
	void scrollToFinishActivity();
}
