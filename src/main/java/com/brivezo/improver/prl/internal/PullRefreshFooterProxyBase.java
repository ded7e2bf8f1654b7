/*
 * Adds footer handling on top of the pull state machine. The mode decides which footer is built:
 * an auto load-more footer inside a FrameLayout, or a pull-style footer layout. It implements the
 * base notify hooks by passing header updates to new abstract notifyHeader methods and driving
 * whichever footer exists. Its own has-more flag replaces the base one in isHasMore and
 * isAutoLoadMoreEnable. notifySetAdapter creates and attaches the footer once, so footer UI only
 * appears after it is called.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.extras.FooterLoadingMoreLayout;
import com.brivezo.improver.prl.extras.HeaderPullLayout;
import com.brivezo.improver.util.Utils;
import com.brivezo.lib.lv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加Footer的PRLBase父类
 *
 */
public abstract class PullRefreshFooterProxyBase<T extends View> extends PullRefreshBase<T> {

	// ===========================================================
	// Fields
	// ===========================================================
	
	protected FooterLoadingMoreLayout mFooterLoadingMore;
	
	/**
	 * Created only in AutoLoadMore mode; the loading footer is added to it later by
	 * createAutoLoadMoreFooter.
	 */
	protected FrameLayout mLvFooterLoadingFrame;
	
	/**
	 * 是否已经添加了底部View
	 */
	private boolean mFooterAdded;
	
	/**
	 * Set by setHasMore. It controls whether a footer pull may start and whether auto load-more
	 * fires.
	 */
	private boolean mFooterHasMore;
	
	protected HeaderPullLayout mFooterPullLayout;
	
	protected int mHeaderFooterTextColor;
	
	/**
	 * Header views recorded for the subclass to attach; addHeaderView recreates the list if it is
	 * null.
	 */
	protected List<FixedView> mHeaderViews = new ArrayList<FixedView>();
	
	public PullRefreshFooterProxyBase(Context context, AttributeSet attrs, int defStyle, T lv,
			IPullRefreshBase prlBase, PRMode mode) {
		super(context, attrs, defStyle, lv, prlBase, mode);
		
		// Attributes are read first so the footer created below gets the configured text color.
		loadStyleAttributes(context, attrs, defStyle);
		
		// Exactly one footer container is created here and the other stays null, which is why
		// footer methods check for null.
		if (isAutoLoadMoreFooter()) {
			mLvFooterLoadingFrame = new FrameLayout(mContext);
		} else {
			mFooterPullLayout = createFooterPullLayout();
		}
	}
	
	private HeaderPullLayout createFooterPullLayout() {
		mFooterPullLayout = new HeaderPullLayout(mContext, PullMode.Footer, null);
		mFooterPullLayout.setHeaderSize(mHeaderSize);
		// Starts fully hidden at -mHeaderSize padding. This only takes effect in PullFromEnd mode.
		notifyFooterPullPadding(-mHeaderSize, false);
		mFooterPullLayout.setHeaderTextColor(mHeaderFooterTextColor);
		mFooterPullLayout.invalidate();
		return mFooterPullLayout;
	}
	
	private void loadStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Falls back to the default style; the text color defaults to opaque black.
		final TypedArray atts = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshListView, 
				defStyle, R.style.PrlListView_Default);
		//Footer字体颜色设置
		mHeaderFooterTextColor = atts.getColor(R.styleable.PullRefreshListView_prlHeaderFooterTextColor, Color.argb(255, 0, 0, 0));
		
		atts.recycle();
	}
	
	public void addHeaderView(View view, Object data, boolean isSelectable) {
		if (mHeaderViews == null) {
			mHeaderViews = new ArrayList<FixedView>();
		}
		FixedView fv = new FixedView();
		fv.view = view;
		fv.data = data;
		fv.isSelectable = isSelectable;
		mHeaderViews.add(fv);
	}
	
	/**
	 * Needs mLvFooterLoadingFrame, so it only works in AutoLoadMore mode; notifySetAdapter calls
	 * it under that check.
	 */
	protected void createAutoLoadMoreFooter() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		mFooterLoadingMore = new FooterLoadingMoreLayout(mContext);
		mFooterLoadingMore.setTextColor(mHeaderFooterTextColor);
		// Hidden the View as default
		mFooterLoadingMore.setVisibility(View.GONE);
		mLvFooterLoadingFrame.addView(mFooterLoadingMore, layoutParams);
	}
	
	public void hideFooterForce() {
		if (isPullFromEndFooter() && mFooterPullLayout != null) {
			mFooterPullLayout.hideHeaderForce();
		}
	}
	
	public void hideFooterLoadingMore() {
		if (mFooterLoadingMore != null) {
			mFooterLoadingMore.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean isAutoLoadMoreEnable() {
		return isAutoLoadMoreFooter() && mFooterHasMore && !isLoadingMore() && isLastPositionVisible();
	}
	
	/**
	 * 是否是空界面
	 */
	protected abstract boolean isEmpty();
	
	@Override
	public boolean isHasMore() {
		return mFooterHasMore;
	}
	
	/**
	 * 添加Footer
	 */
	protected abstract void notifyAddFooter();
	
	@Override
	protected void notifyDoneState() {
		// 通知Header完成了一次刷新动作
		notifyHeaderDoneState();
		
		if (isPullFromEndFooter() && mFooterPullLayout != null) {
			// Animates the footer back to its hidden -mHeaderSize padding.
			notifyFooterPullPadding(-mHeaderSize, true);
			mFooterPullLayout.setDoneState();
		}
	}
	
	@Override
	protected void notifyFooterPaddingForPull(int padding) {
		if (isPullFromEndFooter() && mFooterPullLayout != null) {
			mFooterPullLayout.setPullPadding(padding, false);
		}
	}
	
	protected void notifyFooterPullPadding(int padding, boolean isAnimation) {
		if (isPullFromEndFooter() && mFooterPullLayout != null) {
			mFooterPullLayout.setPullPadding(padding, isAnimation);
		}
	}

	/**
	 * 通知Header更新到完成的状态
	 */
	protected abstract void notifyHeaderDoneState();

	/**
	 * 通知Header更新到正在加载更多的状态
	 */
	protected abstract void notifyHeaderLoadingMoreState();
	
	/**
	 * 通知Header更新到下拉刷新的状态
	 */
	protected abstract void notifyHeaderPullToRefreshState(boolean releaseToRefresh);
	
	/**
	 * 通知Header更新到刷新完毕的状态
	 */
	protected abstract void notifyHeaderRefreshCompleteState();
	
	/**
	 * 通知Header更新到释放等待刷新的状态
	 */
	protected abstract void notifyHeaderReleaseToRefreshState();

	/**
	 * 通知Header初始化Adapter或刷新Header中的数据
	 */
	protected abstract void notifyHeaderSetAdapter();
	
	@Override
	protected void notifyLoadingMoreState() {
		if (isPullFromEndFooter() && mFooterPullLayout != null) {
			// Padding 0 shows the pull footer fully while loading.
			notifyFooterPullPadding(0, true);
			mFooterPullLayout.setRefreshingState();
		}
		
		notifyHeaderLoadingMoreState();
	}
	
	@Override
	protected void notifyPullToRefreshState(PullMode pullMode, boolean releaseToPull) {
		if (pullMode == PullMode.Header) {
			notifyHeaderPullToRefreshState(releaseToPull);
		} else if(isPullFromEndFooter() && mFooterPullLayout != null) {
			mFooterPullLayout.setPullToRefreshState(releaseToPull);
		}
	}
	
	@Override
	protected void notifyRefreshCompleteState() {
		notifyHeaderRefreshCompleteState();
		
		if (isAutoLoadMoreFooter() && mFooterLoadingMore != null) {
			mFooterLoadingMore.setHasMore(mFooterHasMore);
			// The footer stays visible only for a non-empty list with more data or a load in
			// progress, and shows the offline message when there is no network. Otherwise it is
			// hidden.
			if (!isEmpty() && (mFooterHasMore || isLoadingMore())) {
				if (!Utils.isNetworkAvailable(mContext)) {
					mFooterLoadingMore.setNetworkDisabled();
				}
			} else {
				// Hide the Footer
				mFooterLoadingMore.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void notifyReleaseToRefreshState(PullMode pullMode) {
		if (pullMode == PullMode.Header) {
			notifyHeaderReleaseToRefreshState();
		} else if(isPullFromEndFooter() && mFooterPullLayout != null) {
			mFooterPullLayout.setReleaseToRefreshState();
		}
	}
	
	public void notifySetAdapter() {
		notifyHeaderSetAdapter();
		
		// mFooterAdded ensures repeated adapter changes create and add the footer only once.
		if (!mFooterAdded && isShowFooterLayout()) {
			mFooterAdded = true;
			if (isAutoLoadMoreFooter() && mLvFooterLoadingFrame != null) {
				createAutoLoadMoreFooter();
			}
			// 通知添加footer view
			notifyAddFooter();
		}
	}
	
	public void refreshing() {
		mFooterLoadingMore.setVisibility(View.VISIBLE);
		mFooterLoadingMore.refreshing();
	}
	
	public void setHasMore(boolean hasMore) {
		this.mFooterHasMore = hasMore;
		
		if (isAutoLoadMoreFooter()) {
			if (mFooterLoadingMore != null) {
				mFooterLoadingMore.setHasMore(hasMore);
			}
			// 确认是否继续显示
			if (hasMore) {
				showFooterLoadingMore();
			} else if (!isLoadingMore()){
				hideFooterLoadingMore();
			}
		}
	}
	
	public void setHeaderTextSize(int unit, float size) {
		// Applies the same size to the header views and whichever footer exists.
		setHeaderViewTextSize(unit, size);
		
		if (mFooterLoadingMore != null) {
			mFooterLoadingMore.setTextSize(unit, size);
		}
		
		if (isPullFromEndFooter() && mFooterPullLayout != null) {
			mFooterPullLayout.setTextSize(unit, size);
		}
	}
	
	protected abstract void setHeaderViewTextSize(int unit, float size);
	
	public void showFooterLoadingMore() {
		if (mFooterLoadingMore != null) {
			mFooterLoadingMore.setVisibility(View.VISIBLE);
		}
	}

}
