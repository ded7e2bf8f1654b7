/*
 * Callback that the auto-loading list views call to fetch the next page.
 */
package com.brivezo.improver.lv;

public interface ILoadMoreListener {

	/**
	 * 加载下一页数据
	 */
	void loadMore();
}
