/*
 * Gives the parallax list automatic load-more and a page counter. It builds a
 * ParallaxPullRefreshProxy in AutoLoadMore mode and, once scrolling is idle with a refresh
 * listener set, asks the proxy whether to load more. The page number starts at 1 and moves only
 * through addPageNo and resetPageNo.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.ParallaxPullRefreshProxy;

public class PRMParallaxListView extends PRParallaxListView {

	private static final int defaultPageNo = 1;

	private int initialPageNo = defaultPageNo;

	private int pageNo = defaultPageNo;

	public PRMParallaxListView(Context context) {
		super(context);
	}

	public PRMParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PRMParallaxListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addPageNo() {
		// Unbounded increment; from 1, two calls give 3.
		this.pageNo++;
	}

	@Override
	protected ParallaxPullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {
		// AutoLoadMore mode on the parallax proxy.
		return new ParallaxPullRefreshProxy(context, attrs, defStyle, 
				this, this, PRMode.AutoLoadMore);
	}

	public int getInitialPageNo() {
		return initialPageNo;
	}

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
			// Only an idle scroll with a refresh listener present triggers the check.
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}

	public void resetPageNo() {
		// Returns to initialPageNo; after setInitialPageNo(0), a reset moves pageNo from, say, 4
		// to 0.
		this.pageNo = this.initialPageNo;
	}

	public void setHasMore(boolean hasMore) {
		mPullProxy.setHasMore(hasMore);
	}

	public void setInitialPageNo(int initialPageNo) {
		// Used only by the next resetPageNo.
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
