/*
 * Helpers that show or hide a pull-to-refresh list's header no-data tip depending on whether its
 * adapter has data, then end the refresh. Both do nothing when either argument is null.
 */
package com.brivezo.utils;

import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.adapter.ExpandableAdapterBase;
import com.brivezo.widget.improve.PullRefreshExpandableListView;
import com.brivezo.widget.improve.PullRefreshListView;

public final class ListViewUtils {

	/**
	 * 查看是否需要显示没有数据的提示信息
	 */
	public static void isShowNoDataTip(AdapterBase<?> adapter, PullRefreshListView lv) {

		// adapter和列表都不为空时才处理
		if (adapter != null && lv != null) {

			if (adapter.isEmpty()) {

				lv.showHeaderNoDataTip();
			} else {
				lv.hideHeaderNoDataTip();
			}

			// Only reached when both arguments are non-null; otherwise the refresh is not ended
			// here.
			lv.onRefreshComplete();
		}
	}

	/**
	 * 查看是否需要显示没有数据的提示信息
	 */
	public static void isShowNoDataTip(ExpandableAdapterBase<?, ?> adapter,
			PullRefreshExpandableListView lv) {

		// adapter和列表都不为空时才处理
		if (adapter != null && lv != null) {

			// 显示一级数据即可
			if (adapter.getGroupCount() == 0) {

				// Only the group count is checked, so groups with no children still count as data.
				lv.showHeaderNoDataTip();
			} else {
				lv.hideHeaderNoDataTip();
			}

			lv.onRefreshComplete();
		}
	}
}
