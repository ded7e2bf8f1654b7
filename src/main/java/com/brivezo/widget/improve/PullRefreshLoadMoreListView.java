package com.brivezo.widget.improve;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brivezo.framework.R;

/**
 * Pull to refresh list view with a load more footer.
 * <p>Use {@link #showLoadingProgress()} to show the loading layout.
 * <p>Use {@link #showHeaderNoDataTip()} to show no data tip, {@link #hideLoadMoreFooter()} 
 * to hide the load more footer.
 * <p>Use {@link #setIOnRefreshListener(IOnRefreshListener)} 
 * to set a listener to handle the target of on refresh loaded.
 * <p>Use {@link #setHeaderFooterTextColor(int)} to set text color in Header and Footer.
 * <p>Use {@link #setNoDataTextColor(int)} to set text color in NoDataTip view.
 * <p>Use {@link #setPullHeaderTextColor(int)} to set text color in pull header view.
 * <p>Use {@link #setNoDataTipTextBackground(int)} to set no data tip text background.
 */
public class PullRefreshLoadMoreListView extends PullRefreshListView 
										implements FooterLoadMoreLayout.IOnLoadMoreListener {
	private static final int DEFAULT_INITIAL_PAGE_NO = 1;
	
	protected FooterLoadMoreLayout mLoadMoreLayout;

    protected Drawable footerBackground;

	protected int initialPageNo = DEFAULT_INITIAL_PAGE_NO;	// default page no is 1
	protected int pageNo;

    public PullRefreshLoadMoreListView(Context context) {
        super(context);
    }

    public PullRefreshLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	
	/**
	 * mLoadMoreLayout must exist before super.init, because super.init calls
	 * setHeaderFooterTextColor, which this class overrides to use mLoadMoreLayout; creating it
	 * afterwards would throw a NullPointerException.
	 */
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		mLoadMoreLayout = new FooterLoadMoreLayout(context);
		mLoadMoreLayout.setIOnLoadMoreListener(this);
		super.init(context, attrs, defStyle);

        // May be null when the attribute is not set.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshListView, defStyle, 0);
        footerBackground = array.getDrawable(0);
        array.recycle();

        mLoadMoreLayout.setBackgroundDrawable(footerBackground);
		addFooterView(mLoadMoreLayout);
		
		pageNo = DEFAULT_INITIAL_PAGE_NO;	// default page no
	}
	
	
	/**
	 * Set initial page no when first time load data.
	 * @param initPageNo The initial page no.
	 */
	public void setInitialPageNo(int initPageNo) {
		// pageNo follows the new initial value only if no page has been added yet. With initial 1
		// and pageNo 1, setting 0 makes pageNo 0; with pageNo 3 it stays 3.
		if (pageNo == initialPageNo) {
			pageNo = initPageNo;	// when first time load data, the page no is initial page no
		}
		initialPageNo = initPageNo;
	}
	
	
	/**
	 * Get initial page no.
	 * @return The initial no.
	 */
	public int getInitialPageNo() {
		return initialPageNo;
	}
	
	
	/**
	 * Get page no.
	 * @return The current page no which you have loaded.
	 */
	public int getPageNo() {
		return pageNo;
	}
	

	/**
	 * Reset page no to initial page no.
	 */
	public void resetPageNo() {
		pageNo = initialPageNo;
	}
	

	/**
	 * Increase the page no by one.
	 */
	public void addPageNo() {
		pageNo ++;
	}
	

	@Override
	public void onLoadMore() {
		// No load more while the header is refreshing.
		if (mOnRefreshListener != null && state != PullState.REFRESHING) {
			mOnRefreshListener.loadMore();
		}
	}

	
	@Override
	protected void onRefresh() {
		// Refresh and load more exclude each other. A suppressed refresh still leaves the header
		// in REFRESHING until onRefreshComplete.
		if (mOnRefreshListener != null && !mLoadMoreLayout.isLoadingMore()) {
			mOnRefreshListener.onRefresh();
		}
	}

	
	/**
	 * Call this method to complete the on refresh/load more operation.
	 * @see #setIOnRefreshListener(IOnRefreshListener)
	 */
	@Override
	public void onRefreshComplete() {
		mLoadMoreLayout.onLoadingComplete();
		super.onRefreshComplete();
		
		// The footer stays force-hidden when there is no cached data. This clears the force-hide
		// set by showLoadingProgress.
		if (mAdapterLoadCache != null && !mAdapterLoadCache.isEmpty()) {
			mLoadMoreLayout.setHideLoadMoreForce(false);
		}
		else {
			// must hide the footer view
			mLoadMoreLayout.setHideLoadMoreForce(true);
		}
	}


	/**
	 * Set has more to load data.
	 * @param hasMore Indicate has more data to load, true to has more, false not.
	 */
	public void setHasMore(boolean hasMore) {
		mLoadMoreLayout.setHasMore(hasMore);
	}
	
	
	public boolean isHasMore() {
    	return mLoadMoreLayout.isHasMore();
	}
	
	
	/**
	 * Call this method if you want to show no data tip in Header.<br>
	 * This is used to show tip when there is no data to load.
	 */
	@Override
	public void showHeaderNoDataTip() {
		super.showHeaderNoDataTip();
		mLoadMoreLayout.hideLoadMoreFooter();
	}
	
	
	/**
	 * Show loading layout.<br>
	 * If you use a custom loading layout, please override this method in your subclass, if not, default layout
	 * will be shown.
	 */
	@Override
	public void showLoadingProgress() {
		super.showLoadingProgress();
		mLoadMoreLayout.setHideLoadMoreForce(true);
	}
    

	/**
	 * Hide the load more footer.
	 */
	public void hideLoadMoreFooter() {
		mLoadMoreLayout.hideLoadMoreFooter();
	}
	
	
    /**
     * Set text color in Header and Footer view.
     * @param colorId	colorId The color id.
     */
	@Override
	public void setHeaderFooterTextColor(int colorId) {
		super.setHeaderFooterTextColor(colorId);
        mLoadMoreLayout.setLoadMoreTextColor(colorId);
	}
	

    /**
	 * Sets the text size for Header and Footer views.
	 * @param textSize The text size.
	 */
	@Override
	public void setHeaderFooterTextSize(int textSize) {
		super.setHeaderFooterTextSize(textSize);
		mLoadMoreLayout.setTextSize(textSize);
	}


	/**
	 * Set the text color in footer load more view.
	 * @param colorId The color id.
	 */
	public void setFooterTextColor(int colorId) {
		mLoadMoreLayout.setLoadMoreTextColor(colorId);
	}


}
