package com.brivezo.app.swipeback;

/**
 * Receives swipe-back gesture events: edge touch, scroll progress, threshold crossing.
 */
public interface IOnSwipeListener {

	/**
	 * 左右滑动时调用
	 */
	void onEdgeTouch(int edgeFlag);

	/**
	 * 滑动时调用
	 */
	void onScrollStateChange(int state, float scrollPercent);

	/**
	 * 滑动超过阀值时调用
	 */
	void onScrollOverThreshold();
}
