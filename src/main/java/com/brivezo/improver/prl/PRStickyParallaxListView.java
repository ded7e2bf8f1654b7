/*
 * Gives a sticky-header list the same parallax pull-to-refresh behaviour through a helper object.
 * The constructor creates and activates the helper, touch events pass through it before the list's
 * own dispatch, and the setters and tip methods delegate to it. Callbacks tagged with a PullMode
 * return here: Header refreshes call onRefresh, every other mode calls loadMore, and each state is
 * passed on as a PullState to a single optional listener. A local flag, true after construction,
 * can switch pulling off on top of the helper's own check.
 */
package com.brivezo.improver.prl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.sticky.StickyHeaderListView;
import com.brivezo.improver.prl.internal.ParallaxPullRefreshProxy;
import com.brivezo.lib.lv.R;

/**
 * 带粘性头部和视差滚动的pull to refresh listview.<br>
 * 
 * @see ParallaxPullRefreshProxy
 * @see StickyHeaderListView
 */
public class PRStickyParallaxListView extends StickyHeaderListView implements
		IPullRefreshBase {

	/**
	 * Receives refresh and load-more requests. Only one listener is held at a time, and nothing is
	 * sent while it is null.
	 */
	protected IOnRefreshListener mOnRefreshListener;
	/**
	 * Stays null until init runs after the superclass constructor, which is why addHeaderView and
	 * onSizeChanged guard against null.
	 */
	protected ParallaxPullRefreshProxy mPullProxy;
	private IPullEventListener pullEventListener;
	/**
	 * Switched by setPullRefreshable and checked together with the helper on every touch.
	 */
	private boolean pullRefreshable;

	public PRStickyParallaxListView(Context context) {
		this(context, null);
	}

	public PRStickyParallaxListView(Context context, AttributeSet attrs) {
		// Uses the library's list style attribute as the default style.
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRStickyParallaxListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void disableOverScroll() {
		// The over-scroll API starts at level 9, so the call is skipped below it.
		if (Build.VERSION.SDK_INT >= 9) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	/**
	 * 通知有刷新事件<br>
	 * <br>
	 */
	private void notifyRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private void notifyLoadMore() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.loadMore();
		}
	}

	@Override
	public void addHeaderView(View v) {
		// Uses null data and a selectable row by default, matching the platform single-argument
		// form.
		addHeaderView(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		// Guards against header views added before init has created the helper.
		if (mPullProxy != null) {
			mPullProxy.addHeaderView(v, null, true);
		}
	}

	protected ParallaxPullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {
		// This view acts as both the host list and the callback receiver, and the pull mode is
		// fixed to PRMode.PullFromStart. Because this is called during construction, subclass
		// fields are not yet initialised in an override.
		return new ParallaxPullRefreshProxy(context, attrs, defStyle, this,
				this, PRMode.PullFromStart);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isPullEnable()) {
			// What the helper returns is discarded. The event then goes through the normal list
			// dispatch, which alone produces the result.
			mPullProxy.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 得到用于占位的view<br>
	 * <br>
	 * 
	 * @return View
	 * 
	 * @see ParallaxPullRefreshProxy#getPlaceView()
	 */
	public View getParallaxPlaceView() {
		return mPullProxy.getPlaceView();
	}

	/**
	 * 得到PullProxy<br>
	 * <br>
	 * 
	 * @return PullRefreshProxy
	 */
	public ParallaxPullRefreshProxy getPullProxy() {
		return mPullProxy;
	}

	public void hideNoDataTip() {
		mPullProxy.hideNoDataTip();
	}

	/**
	 * Initialize Method, init ParallaxPullproxy and other attrs
	 * 
	 * @param context
	 * @param attrs
	 *            Attributes
	 * @param defStyle
	 *            default style
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
		mPullProxy.proxy();
		pullRefreshable = true;
		disableOverScroll();
	}

	/**
	 * Check can pull or not
	 * 
	 * @return true if pullable.
	 */
	protected boolean isPullEnable() {
		// Both conditions must hold. Turning the local flag off blocks pulling even when the
		// helper reports it as possible.
		return mPullProxy.isPullEnable() && pullRefreshable;
	}

	@Override
	public void onDone(PullMode mode) {
		if (pullEventListener != null) {
			// The change is ignored when no listener is set.
			pullEventListener.onPullEvent(PullState.DONE, mode);
		}
	}

	@Override
	public void onPullToRefresh(PullMode mode) {
		if (pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, mode);
		}
	}

	public void onRefreshComplete() {
		mPullProxy.onRefreshComplete();
	}

	@Override
	public void onRefreshing(PullMode mode) {
		// Any mode other than Header, such as Footer, triggers loadMore.
		if (mode == PullMode.Header) {
			notifyRefresh();
		} else {
			notifyLoadMore();
		}

		// The REFRESHING event follows the refresh or load-more callback.
		if (pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.REFRESHING, mode);
		}
	}

	@Override
	public void onReleaseToRefresh(PullMode mode) {
		if (pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, mode);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPullProxy != null) {
			// Recomputes the helper's header tip height after a resize, once the helper exists.
			mPullProxy.refreshHeaderTipHeight();
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 设置adapter前先通知pullproxy
	 * </p>
	 * 
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}

	/**
	 * 设置头部提示文字的颜色
	 */
	public void setHeaderTextColor(int color) {
		mPullProxy.setHeaderTextColor(color);
	}

	public void setIOnRefreshListener(IOnRefreshListener onRefreshListener) {
		this.mOnRefreshListener = onRefreshListener;
	}

	/**
	 * 设置放大拉伸时的监听器<br>
	 * <br>
	 * 
	 * @param listener
	 *            the IParallaxEnlargeListener
	 */
	public void setIParallaxEnlargeListener(
			ParallaxPullRefreshProxy.IParallaxEnlargeListener listener) {
		mPullProxy.setIParallaxEnlargeListener(listener);
	}

	@Override
	public void setIPullEventListener(IPullEventListener pullEventListener) {
		this.pullEventListener = pullEventListener;
	}

	/**
	 * 设置加载时的提示信息<br>
	 * <br>
	 * 
	 * @param loadingTip
	 *            the loading tip
	 */
	public void setLoadingTip(String loadingTip) {
		mPullProxy.setLoadingTip(loadingTip);
	}

	public void setNoDataTip(int resId) {
		mPullProxy.setNoDataTip(resId);
	}

	public void setNoDataTip(String tip) {
		mPullProxy.setNoDataTip(tip);
	}

	public void setPlaceHeight(int height) {
		mPullProxy.setPlaceHeight(height);
	}

	public void setPullRefreshable(boolean pullable) {
		// Only stores the flag, which is read on the next touch event.
		this.pullRefreshable = pullable;
	}

	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
	}

	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
	}

	public void showNoDataTip() {
		mPullProxy.showNoDataTip();
	}

}
