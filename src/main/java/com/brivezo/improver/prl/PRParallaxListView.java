/*
 * Wraps a list view with a parallax pull-to-refresh helper. Construction builds the helper and
 * switches it on, each touch event reaches the helper before the list handles it, and most public
 * calls simply forward to the helper. Pull callbacks carrying a PullMode come back into the list:
 * a Header refresh becomes onRefresh, any other refreshing mode becomes loadMore, and every state
 * change is reported to one optional pull event listener. Pulling works only while the helper
 * allows it and the list's own switch is on; that switch starts out true.
 */
package com.brivezo.improver.prl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.internal.ParallaxPullRefreshProxy;
import com.brivezo.lib.lv.R;

/**
 * 视差滚动的pull to refresh listview.<br>
 * 
 * @see ParallaxPullRefreshProxy
 */
public class PRParallaxListView extends ListViewImprove implements
		IPullRefreshBase {

	/**
	 * Single receiver for refresh and load-more requests. Each setIOnRefreshListener call replaces
	 * it, and requests are dropped while it is null.
	 */
	protected IOnRefreshListener mOnRefreshListener;
	/**
	 * Set in init, which runs only after the superclass constructor returns. Any override the
	 * superclass calls while it is still constructing therefore sees null here.
	 */
	protected ParallaxPullRefreshProxy mPullProxy;
	private IPullEventListener pullEventListener;
	/**
	 * Local on/off switch that isPullEnable combines with the helper's own check.
	 */
	private boolean pullRefreshable;

	public PRParallaxListView(Context context) {
		this(context, null);
	}

	public PRParallaxListView(Context context, AttributeSet attrs) {
		// Falls back to the library's list style attribute, so a theme can style the view.
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRParallaxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void disableOverScroll() {
		// setOverScrollMode exists only from API level 9, so older devices skip it; the lint
		// suppression covers this guarded call.
		if (Build.VERSION.SDK_INT >= 9) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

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
		// Defaults to no data and selectable, like the platform's one-argument form.
		addHeaderView(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		// The null check covers calls made before init has built the helper, for example from a
		// superclass constructor.
		if (mPullProxy != null) {
			mPullProxy.addHeaderView(v, null, true);
		}
	}

	protected ParallaxPullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {

		// The list itself is passed both as the host and as the callback target, always with
		// PRMode.PullFromStart. An override runs from the constructor, before any subclass field
		// is set.
		return new ParallaxPullRefreshProxy(context, attrs, defStyle, this,
				this, PRMode.PullFromStart);
	}

	/**
	 * {@inheritDoc}
	 * <P>
	 * 主要是分发事件拦截到pullproxy来判断拖动了
	 * </p>
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isPullEnable()) {
			// The helper's result is ignored. The list still handles the same event, so scrolling
			// and clicks keep working, and only the list decides the return value.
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
		// Example: after setPullRefreshable(false) this returns false even when the helper would
		// allow a pull, so touches stop reaching the helper.
		return mPullProxy.isPullEnable() && pullRefreshable;
	}

	@Override
	public void onDone(PullMode mode) {
		if (pullEventListener != null) {
			// With no listener registered, the state change is dropped.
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
		// Footer, like any mode other than Header, is treated as a load-more request.
		if (mode == PullMode.Header) {
			notifyRefresh();
		} else {
			notifyLoadMore();
		}

		// The listener hears REFRESHING only after the refresh or load-more callback has run.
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
			// Lets the helper recompute its header tip height for the new size; this is skipped
			// before init.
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
		// Takes effect on the next touch event, because isPullEnable is checked for each event. It
		// changes nothing else.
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
