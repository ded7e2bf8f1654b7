package com.brivezo.improver.prl;

/**
 * 下拉列表刷新的模式。
 * 
 */
public enum PRMode {
	/**
	 * 禁用下拉刷新
	 */
	None, 
	/**
	 * 头部下拉刷新
	 */
	PullFromStart, 
	/**
	 * 尾部上拉刷新
	 */
	PullFromEnd,
	/**
	 * 自动加载更多
	 */
	AutoLoadMore;
}
