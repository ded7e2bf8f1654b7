/*
 * Adds automatic paging to ListViewImprove: when scrolling stops and the last row is visible, it
 * calls the ILoadMoreListener once and blocks further calls. hasMore starts false, so
 * setHasMore(true) is needed before any load. onRefreshComplete must follow each page, or loading
 * stops for good.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 加载更多
 * @see ILoadMoreListener
 */
public class LoadMoreAutoListView extends ListViewImprove {

	private ILoadMoreListener loadMoreListener;
	private boolean hasMore;
	private boolean loadingMore;

	private InternalScrollListener scrollListener;

	public LoadMoreAutoListView(Context context) {
		this(context, null);
	}

	public LoadMoreAutoListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreAutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始内部的滚动监听<br>
	 * 用于处理监听时实现加载更多的功能
	 */
	private void init() {
		scrollListener = new InternalScrollListener();
		// Passes through ListViewImprove's override, which makes this listener that class's
		// delegate, so the parent's hooks and monitor callbacks still run after it.
		super.setOnScrollListener(scrollListener);
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public boolean isLastPostionVisible() {
		int itemCount = getCount();
		int lastPos = getLastVisiblePosition();
		// An empty list gives -1 on both sides, which the count check rejects; 20 rows with row 19
		// visible gives true.
		return lastPos == itemCount - 1 && itemCount > 0;
	}

	public void onRefreshComplete() {
		// Allows the next idle scroll at the bottom to trigger another load.
		loadingMore = false;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * @param loadMoreListener the loadMoreListener to set
	 */
	public void setILoadMoreListener(ILoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener.delegate = l;
	}

	class InternalScrollListener implements OnScrollListener {

		private OnScrollListener delegate;

		private InternalScrollListener() {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (delegate != null) {
				delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				if (loadMoreListener != null && hasMore && !loadingMore && isLastPostionVisible()) {
					// Set first, so idle events during the load do not fire a second request.
					loadingMore = true;
					loadMoreListener.loadMore();
				}

			}

			if (delegate != null) {
				delegate.onScrollStateChanged(view, scrollState);
			}
		}

	}
}
