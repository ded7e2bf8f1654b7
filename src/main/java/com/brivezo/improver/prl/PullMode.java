/*
 * Names the end of the list a pull starts from, each with a signed value.
 */
package com.brivezo.improver.prl;

/**
 * 拖动的模式<br>
 */
public enum PullMode {
	/** 可以下拉刷新头部 */
	Header(1),
	/** 可以上拉加载 */
	Footer(-1);

	public int value;

	PullMode(int value) {
		this.value = value;
	}
}
