/*
 * Adds automatic load-more and a page counter to the list with a background image behind its pull
 * header. It builds a HeaderImagePullRefreshProxy in AutoLoadMore mode, and once scrolling stops
 * with a refresh listener set, the proxy is asked to check for loading more. Paging state is kept
 * by the caller through addPageNo, resetPageNo and setInitialPageNo, while the hasMore flag lives
 * in the proxy.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.HeaderImagePullRefreshProxy;
import com.brivezo.lib.lv.R;

/**
 * 实现带背景图的下拉刷新
 *
 * <p>
 * 在{@link IOnRefreshListener#onRefresh()}中结束后记得调用
 * {@link #onRefreshComplete()}方法。
 * 
 */
public class PRMHeaderImageListView extends PRHeaderImageListView {

	private static final int defaultPageNo = 1;

	private int initialPageNo = defaultPageNo;

	private int pageNo = defaultPageNo;

	public PRMHeaderImageListView(Context context) {
		this(context, null);
	}

	public PRMHeaderImageListView(Context context, AttributeSet attrs) {
		// Falls back to the prlListViewStyle theme attribute as the default style.
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRMHeaderImageListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 增加页码
	 *
	 */
	public void addPageNo() {
		// Unbounded increment; starting from the default 1, one call gives 2.
		this.pageNo++;
	}

	@Override
	protected HeaderImagePullRefreshProxy createPullRefreshProxy(
			Context context, AttributeSet attrs, int defStyle) {
		// The return type narrows to HeaderImagePullRefreshProxy, matching the header-image
		// variant of the parent.
		return new HeaderImagePullRefreshProxy(context, attrs, defStyle, this, this,
				PRMode.AutoLoadMore);
	}

	/**
	 * 初始页码
	 * 
	 * @return 初始页码
	 */
	public int getInitialPageNo() {
		return initialPageNo;
	}

	/**
	 * 获取当前页码
	 * 
	 * @return 当前页码
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * 判断是否还有更多数据
	 * @return 是否还有更多数据
	 */
	public boolean isHasMore() {
		return mPullProxy.isHasMore();
	}

	/**
	 * 处理滑动状态监听
	 * @param scrollState 滑动状态
	 */
	@Override
	public void notifyScrollStateChanged(int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& this.mOnRefreshListener != null) {
			// Runs only when scrolling has settled and a refresh listener exists to receive the
			// load-more call.
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}

	/**
	 * 重置页码为初始页码
	 */
	public void resetPageNo() {
		// Returns to initialPageNo, which is 1 unless setInitialPageNo changed it; for example,
		// after setInitialPageNo(0) and two addPageNo calls, pageNo goes from 2 back to 0.
		this.pageNo = this.initialPageNo;
	}

	public void setHasMore(boolean hasMore) {
		mPullProxy.setHasMore(hasMore);
	}

	public void setHeaderPullStatusHint(int[] resId) {

	}

	/**
	 * 设置初始页码
	 * 
	 * @param initialPageNo
	 *            初始页码
	 */
	public void setInitialPageNo(int initialPageNo) {
		// Does not change the current pageNo; only the next resetPageNo uses it.
		this.initialPageNo = initialPageNo;
	}

	@Override
	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
		// Hides the footer loading indicator alongside the full-list tip.
		mPullProxy.hideFooterLoadingMore();
	}

	@Override
	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
		mPullProxy.hideFooterLoadingMore();
	}

	@Override
	public void showNoDataTip() {
		mPullProxy.showNoDataTip();
		mPullProxy.hideFooterLoadingMore();
	}
}
