/*
 * Adds automatic load-more and a page counter to PRListView. The proxy is built in AutoLoadMore
 * mode, and when a scroll settles with a refresh listener set, the proxy is asked to check for
 * loading more. The page number is local state moved only by the caller through addPageNo,
 * setPageNo and resetPageNo, while hasMore is kept by the proxy.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.PullRefreshProxy;

/**
 * 基于{@link ListViewImprove}实现下拉刷新以及自动加载更多。
 * <p>
 * 在{@link IOnRefreshListener#onRefresh()}中结束后记得调用{@link #onRefreshComplete()}
 * 方法。
 * 
 */
public class PRMListView extends PRListView {

	private static final int defaultPageNo = 1;

	private int initialPageNo = defaultPageNo;

	private int pageNo = defaultPageNo;

	public PRMListView(Context context) {
		super(context);
	}

	public PRMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PRMListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 增加页码
	 */
	public void addPageNo() {
		// No bound: from the default 1, three calls give 4.
		this.pageNo++;
	}

	@Override
	protected PullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs, int defStyle) {
		// Same proxy as the parent but in AutoLoadMore mode instead of PullFromStart.
		return new PullRefreshProxy(context, attrs, defStyle, this, this, PRMode.AutoLoadMore);
	}

	/**
	 * @return 初始页码
	 */
	public int getInitialPageNo() {
		return initialPageNo;
	}

	/**
	 * @return 当前页码
	 */
	public int getPageNo() {
		return pageNo;
	}

	public boolean isHasMore() {
		return mPullProxy.isHasMore();
	}

	@Override
	protected void notifyScrollStateChanged(int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& this.mOnRefreshListener != null) {
			// Skipped while scrolling or with no refresh listener, since loadMore could not be
			// delivered.
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}

	/**
	 * 重置页码
	 */
	public void resetPageNo() {
		// After setInitialPageNo(5) and two addPageNo calls, pageNo is 7 before this and 5 after.
		this.pageNo = this.initialPageNo;
	}

	public void setHasMore(boolean hasMore) {
		mPullProxy.setHasMore(hasMore);
	}

	/**
	 * 设置初始化页码
	 * @param initialPageNo 初始页码
	 */
	public void setInitialPageNo(int initialPageNo) {
		// Takes effect only on the next resetPageNo; pageNo keeps its current value.
		this.initialPageNo = initialPageNo;
	}
	
	/**
	 * 设置页码
	 * @param pageNo 页码
	 */
	public void setPageNo(int pageNo) {
		// Sets the counter directly, bypassing initialPageNo; a later resetPageNo still returns to
		// initialPageNo.
		this.pageNo = pageNo;
	}

	@Override
	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
		// Each full-list tip also hides the footer loading indicator.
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
