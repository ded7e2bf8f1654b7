package com.brivezo.improver.prl;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.improver.adapter.AdapterBase;
import com.brivezo.improver.adapter.ExpandableAdapterBase;
import com.brivezo.improver.util.Utils;

import java.util.List;

/**
 * PullRefreshListView的帮助工具类
 */
public final class ListViewHelper {
	
	/**
	 * 根据ListView数据源长度处理好数据为空的提示信息，包括网络异常的判断等<br/>
	 */
	public static void handleNoDataTip(Context context, PRExpandableListView listview, BaseExpandableListAdapter adapter) {
		// Returning early here also skips onRefreshComplete, so the refresh header or footer is
		// not reset.
		if (listview == null || adapter == null) {
			return;
		}

		// Only groups are counted, so groups with no children still count as data.
		if (adapter.getGroupCount() == 0) {
			// 如果没数据。判断网络异常
			if (!Utils.isNetworkAvailable(context)) {
				listview.showNetworkDisalbedTip();
			} else {
				listview.showNoDataTip();
			}
		} else {
			// 有数据，隐藏提示信息
			listview.hideNoDataTip();
		}

		// 加载完毕，恢复刷新头部/底部。
		listview.onRefreshComplete();
	}

	/**
	 * 根据ListView数据源长度处理好数据为空的提示信息，包括网络异常的判断等<br/>
	 */
	public static void handleNoDataTip(Context context, PRHeaderImageListView listview, BaseAdapter adapter) {
		if (listview == null || adapter == null) {
			return;
		}

		if (adapter.isEmpty()) {
			// 如果没数据。判断网络异常
			if (!Utils.isNetworkAvailable(context)) {
				listview.showNetworkDisalbedTip();
			} else {
				listview.showNoDataTip();
			}
		} else {
			// 有数据，隐藏提示信息
			listview.hideNoDataTip();
		}

		// 加载完毕，恢复刷新头部/底部。
		listview.onRefreshComplete();
	}
	
	/**
	 * 根据ListView数据源长度处理好数据为空的提示信息，包括网络异常的判断等<br/>
	 */
	public static void handleNoDataTip(Context context, PRListView listview, BaseAdapter adapter) {
		if (listview == null || adapter == null) {
			return;
		}

		if (adapter.isEmpty()) {
			// 如果没数据。判断网络异常
			if (!Utils.isNetworkAvailable(context)) {
				listview.showNetworkDisalbedTip();
			} else {
				listview.showNoDataTip();
			}
		} else {
			// 有数据，隐藏提示信息
			listview.hideNoDataTip();
		}

		// 加载完毕，恢复刷新头部/底部。
		listview.onRefreshComplete();
	}
	
	/**
	 * 根据ListView数据源长度处理好数据为空的提示信息，包括网络异常的判断等<br/>
	 */
	public static void handleNoDataTip(Context context, PRParallaxListView listview, BaseAdapter adapter) {
		if (listview == null || adapter == null) {
			return;
		}

		if (adapter.isEmpty()) {
			// 如果没数据。判断网络异常
			if (!Utils.isNetworkAvailable(context)) {
				listview.showNetworkDisalbedTip();
			} else {
				listview.showNoDataTip();
			}
		} else {
			// 有数据，隐藏提示信息
			listview.hideNoDataTip();
		}

		// 加载完毕，恢复刷新头部/底部。
		listview.onRefreshComplete();
	}

	/**
	 * 普通结果处理<br/>
	 * 
	 * 非缓存结果、一次性全部加载完（不断页）,直接设置数据到adapter<br/>
	 * 
	 * 该方法会处理整个页面显示过程，包括异常
	 * 
	 * @param listview
	 *            刷新的listview
	 * @param adapter
	 *            设置数据的adapter
	 * @param result
	 *            返回的结果
	 */
	public static <T> void handleResult(Context context, PRListView listview, AdapterBase<T> adapter, List<T> result) {
		if (listview == null || adapter == null) {
			return;
		}

		// Data is replaced, not appended, before the empty check runs against the new contents.
		adapter.setData(result);

		handleNoDataTip(context, listview, adapter);
	}

	/**
	 * 普通结果处理<br/>
	 * 
	 * 非缓存结果、一次性全部加载完（不断页）,直接设置数据到adapter<br/>
	 * 
	 * 该方法会处理整个页面显示过程，包括异常
	 * 
	 * @param listview
	 *            刷新的listview
	 * @param adapter
	 *            设置数据的adapter
	 * @param result
	 *            返回的结果
	 */
	public static <T> void handleResult(Context context, PRExpandableListView listview,
			ExpandableAdapterBase<T, ?> adapter, List<T> result) {
		if (listview == null || adapter == null) {
			return;
		}

		adapter.setData(result);

		handleNoDataTip(context, listview, adapter);
	}

	/**
	 * 根据服务器分页请求结果，处理分页信息,记录下一次请求的页码 <br/>
	 * <br/>
	 * 该方法会处理整个页面显示过程，包括异常
	 * 
	 * @param pageNo
	 *            该加载的页码
	 * @param pageSize
	 *            每页加载数
	 * @param listview
	 *            列表刷新
	 * @param adapter
	 *            adapter
	 * @param result
	 *            此次加载的数据
	 */
	public static <T> void handlePagedResult(Context context, PRMExpandableListView listview,
			ExpandableAdapterBase<T, ?> adapter, List<T> result, int pageNo, int pageSize) {
		// Null arguments return early without touching the data, the page number or the tips.
		if (listview == null || adapter == null) {
			return;
		}

		// 判断此次刷新是否为第一页
		if (pageNo == listview.getInitialPageNo()) {
			// 第一页,初始化状态
			adapter.clearDataSimple();
		}

		// 保存刷新的数据，不清空之前adapter数据
		adapter.addData(result);

		// 判断还能否继续继续分页，页码递增
		int size = Utils.size(result);
		// The page number only advances on a full page, e.g. pageSize 20 with 20 items moves on,
		// while 7 items stay on the same page.
		if (size >= pageSize) {
			// 返回数据达到一页，能继续分页
			listview.addPageNo();
		}
		// The flag passed on is true when result is null or when a full page came back.
		boolean isLastPage = (result == null || size >= pageSize);
		listview.setHasMore(isLastPage);

		// Tips are decided from everything the adapter now holds, not just this page.
		handleNoDataTip(context, listview, adapter);
	}
	
	/**
	 * 根据服务器分页请求结果，处理分页信息,记录下一次请求的页码 <br/>
	 * <br/>
	 * 该方法会处理整个页面显示过程，包括异常
	 * 
	 * @param pageNo
	 *            该加载的页码
	 * @param pageSize
	 *            每页加载数
	 * @param listview
	 *            列表刷新
	 * @param adapter
	 *            adapter
	 * @param result
	 *            此次加载的数据
	 */
	public static <T> void handlePagedResult(Context context, PRMListView listview,
			AdapterBase<T> adapter, List<T> result, int pageNo, int pageSize) {
		// Null arguments return early without touching the data, the page number or the tips.
		if (listview == null || adapter == null) {
			return;
		}

		// 判断此次刷新是否为第一页
		if (pageNo == listview.getInitialPageNo()) {
			// 第一页,初始化状态
			adapter.clearDataSimple();
		}

		// 保存刷新的数据，不清空之前adapter数据
		adapter.addData(result);

		// 判断还能否继续继续分页，页码递增
		int size = Utils.size(result);
		// The page number only advances on a full page, e.g. pageSize 20 with 20 items moves on,
		// while 7 items stay on the same page.
		if (size >= pageSize) {
			// 返回数据达到一页，能继续分页
			listview.addPageNo();
		}
		boolean isLastPage = (result == null || size >= pageSize);
		listview.setHasMore(isLastPage);

		handleNoDataTip(context, listview, adapter);
	}
	
	/**
	 * 根据服务器分页请求结果，处理分页信息,记录下一次请求的页码 <br/>
	 * <br/>
	 * 该方法会处理整个页面显示过程，包括异常
	 * 
	 * @param pageNo
	 *            该加载的页码
	 * @param pageSize
	 *            每页加载数
	 * @param listview
	 *            列表刷新
	 * @param adapter
	 *            adapter
	 * @param result
	 *            此次加载的数据
	 */
	public static <T> void handlePagedResult(Context context, PRMHeaderImageListView listview,
			AdapterBase<T> adapter, List<T> result, int pageNo, int pageSize) {
		// Null arguments return early without touching the data, the page number or the tips.
		if (listview == null || adapter == null) {
			return;
		}

		// 判断此次刷新是否为第一页
		if (pageNo == listview.getInitialPageNo()) {
			// 第一页,初始化状态
			adapter.clearDataSimple();
		}

		// 保存刷新的数据，不清空之前adapter数据
		adapter.addData(result);

		// 判断还能否继续继续分页，页码递增
		int size = Utils.size(result);
		if (size >= pageSize) {
			// 返回数据达到一页，能继续分页
			listview.addPageNo();
		}
		boolean isLastPage = (result == null || size >= pageSize);
		listview.setHasMore(isLastPage);

		handleNoDataTip(context, listview, adapter);
	}
	
	/**
	 * 根据服务器分页请求结果，处理分页信息,记录下一次请求的页码 <br/>
	 * <br/>
	 * 该方法会处理整个页面显示过程，包括异常
	 * 
	 * @param pageNo
	 *            该加载的页码
	 * @param pageSize
	 *            每页加载数
	 * @param listview
	 *            列表刷新
	 * @param adapter
	 *            adapter
	 * @param result
	 *            此次加载的数据
	 */
	public static <T> void handlePagedResult(Context context, PRMParallaxListView listview,
			AdapterBase<T> adapter, List<T> result, int pageNo, int pageSize) {
		// Null arguments return early without touching the data, the page number or the tips.
		if (listview == null || adapter == null) {
			return;
		}

		// 判断此次刷新是否为第一页
		if (pageNo == listview.getInitialPageNo()) {
			// 第一页,初始化状态
			adapter.clearDataSimple();
		}

		// 保存刷新的数据，不清空之前adapter数据
		adapter.addData(result);

		// 判断还能否继续继续分页，页码递增
		int size = Utils.size(result);
		if (size >= pageSize) {
			// 返回数据达到一页，能继续分页
			listview.addPageNo();
		}
		boolean isLastPage = (result == null || size >= pageSize);
		listview.setHasMore(isLastPage);

		handleNoDataTip(context, listview, adapter);
	}
}
