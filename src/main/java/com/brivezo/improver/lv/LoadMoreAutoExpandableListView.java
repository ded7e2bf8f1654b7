/*
 * Adds automatic paging to ExpandableListViewImprove: when scrolling comes to rest with the last
 * row on screen, it calls the ILoadMoreListener once and then waits. hasMore starts false, so
 * callers must set it true before anything loads. They must call onRefreshComplete after each
 * page, or no further page is requested.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 加载更多
 * @see ILoadMoreListener
 */
public class LoadMoreAutoExpandableListView extends ExpandableListViewImprove {

	private ILoadMoreListener loadMoreListener;
	private boolean hasMore;
	private boolean loadingMore;

	private InternalScrollListener scrollListener;

	public LoadMoreAutoExpandableListView(Context context) {
		this(context, null);
	}

	public LoadMoreAutoExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreAutoExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始内部的滚动监听<br>
	 * 用于处理监听时实现加载更多的功能
	 */
	private void init() {
		scrollListener = new InternalScrollListener();
		// Goes through the parent's override, so this listener becomes the parent's delegate and
		// runs before the parent's hooks and monitor callbacks.
		super.setOnScrollListener(scrollListener);
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public boolean isLastPostionVisible() {
		int itemCount = getCount();
		int lastPos = getLastVisiblePosition();
		// The count guard rules out an empty list, where both sides are -1; with 20 rows and row
		// 19 last on screen it returns true.
		return lastPos == itemCount - 1 && itemCount > 0;
	}

	public void onRefreshComplete() {
		// Clears the in-flight flag so that the next idle scroll at the bottom can request another
		// page.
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
		scrollListener.delegate = l;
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
					// Set before the call, so further idle events while the page loads do not
					// request it again.
					loadingMore = true;
					loadMoreListener.loadMore();
				}

			}

			if (delegate != null) {
				// The outside listener sees the state change only after the load check.
				delegate.onScrollStateChanged(view, scrollState);
			}
		}

	}
}
