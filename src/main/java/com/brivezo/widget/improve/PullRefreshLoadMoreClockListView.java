/*
 * Adds a load-more footer to the clock pull-refresh list and sends the footer's load-more callback
 * to the refresh listener's loadMore. The footer height is measured lazily and cached in
 * mFooterHeight. setHasMore uses that height to show the footer, or sets the footer height to 0
 * when the adapter cache is empty or absent. Showing the no-data tip or the loading layout also
 * hides the footer.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull to refresh clock list view with a load more footer.
 */
public class PullRefreshLoadMoreClockListView extends PullRefreshClockListView 
												implements FooterLoadMoreLayout.IOnLoadMoreListener {

	/**
	 * Footer height in pixels, 0 until a measure gives a positive value, which is then kept.
	 */
	private int mFooterHeight;
    private FooterLoadMoreLayout mLoadMoreLayout;

	public PullRefreshLoadMoreClockListView(Context context) {
		super(context);
	}

	public PullRefreshLoadMoreClockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullRefreshLoadMoreClockListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    

    @Override
	protected void init(Context context) {
		super.init(context);
		addLoadMoreFooterView(context);
	}

	
	/**
	 * Measuring right after adding gives the footer a height before any layout pass has run.
	 */
	private void addLoadMoreFooterView(Context context) {
		mLoadMoreLayout = new FooterLoadMoreLayout(context);
		mLoadMoreLayout.setIOnLoadMoreListener(this);
		addFooterView(mLoadMoreLayout);

        measureFooterHeight();
	}
	
	
    /**
     * Measure the view
     * @param child The view to measure.
     */
    private static void measureView(View child) {
        // Without layout params, MATCH_PARENT is used, whose negative height falls to the
        // UNSPECIFIED branch below.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0 and no padding, so no parent width bounds
        // the child.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }


    @Override
	public void onLoadMore() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.loadMore();
		}
	}
	

	/**
	 * Set whether this list view has more to load data.
	 * @param hasMore Indicate has more data to load, true to has more, false not.
	 */
	public void setHasMore(boolean hasMore) {
        /* 
         * Determine if data exist. If do not have data, hide the mLoadMoreView.
         */
		if (mAdapterLoadCache == null || mAdapterLoadCache.isEmpty()) {
			// With no cached data, hasMore is ignored: the footer is hidden, marked as having no
			// more, and its height set to 0.
			mLoadMoreLayout.hideLoadMoreFooter();
			mLoadMoreLayout.setHasMore(false);
			setFooterViewsHeight(0);
		}
		else {
			mLoadMoreLayout.setHasMore(hasMore);
	        measureFooterHeight();
			setFooterViewsHeight(mFooterHeight);
		}
	}
    
    
    private void measureFooterHeight() {
        // Only measures while the cached value is 0 or less, so later calls reuse it.
        if (mFooterHeight <= 0) {
        	mFooterHeight = mLoadMoreLayout.getHeight();
        	if (mFooterHeight <= 0) {
        		measureView(mLoadMoreLayout);
        		mFooterHeight = mLoadMoreLayout.getMeasuredHeight();
        	}
        }
    }
    

	@Override
	public void onRefreshComplete() {
		// The footer finishes its loading state before the parent resets the pull header to done.
		mLoadMoreLayout.onLoadingComplete();
		super.onRefreshComplete();
	}


	@Override
	public void showHeaderNoDataTip() {
		super.showHeaderNoDataTip();
		mLoadMoreLayout.hideLoadMoreFooter();
	}


	@Override
	public void showLoadingProgress() {
		super.showLoadingProgress();
		mLoadMoreLayout.hideLoadMoreFooter();
	}
    
}
