package com.brivezo.improver.prl;

public enum PullState {

	DONE, // 完成状态，即重置整体的UI状态
	REFRESHING, // 正在刷新
	RELEASE_TO_REFRESH, // 释放刷新
	PULL_TO_REFRESH, // 下拉刷新
	/**
	 * The list views report footer loading as REFRESHING with PullMode.Footer, not as this state.
	 */
	LOADING_MORE

}
