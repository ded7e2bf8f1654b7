/*
 * An expandable list with pull-to-refresh and a parallax header, driven by a
 * ParallaxPullRefreshProxy built once in init in PullFromStart mode. Whenever pulling is enabled,
 * touch events reach the proxy through dispatchTouchEvent before the list sees them; size, header
 * and adapter changes are forwarded as well. Pull-state callbacks are relayed to an optional pull
 * event listener, and onRefreshing also calls onRefresh or loadMore on the refresh listener.
 * Parallax settings, namely the place view, its height and the enlarge listener, are reached
 * through the proxy.
 */
package com.brivezo.improver.prl;

import com.brivezo.ptr.IOnRefreshListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ExpandableListViewImprove;
import com.brivezo.improver.prl.internal.ParallaxPullRefreshProxy;
import com.brivezo.lib.lv.R;

/**
 * 带视差效果的可展开列表。
 * <p>
 * 在{@link IOnRefreshListener#onRefresh()}中结束后记得调用{@link #onRefreshComplete()}
 * 方法。
 * 
 */
public class PRParallaxExpandableListView extends ExpandableListViewImprove
		implements IPullRefreshBase {

	/**
	 * Built by createPullRefreshProxy in init, so null only during the superclass constructor;
	 * every delegating method except addHeaderView and onSizeChanged assumes it is set.
	 */
	protected ParallaxPullRefreshProxy mPullProxy;

	/** 刷新监听*/
	protected IOnRefreshListener mOnRefreshListener;

	/**
	 * Starts true in init and is combined with the proxy's flag in isPullEnable.
	 */
	private boolean pullRefreshable;

	/**
	 * Optional; null means pull state changes are dropped.
	 */
	private IPullEventListener pullEventListener;

	public PRParallaxExpandableListView(Context context) {
		this(context, null);
	}

	public PRParallaxExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRParallaxExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * 设置overscroll模式
	 */
	@SuppressLint("NewApi")
	private void initOverScrollMode() {
		// setOverScrollMode exists only from API level 9, so older devices skip the call and keep
		// their default behaviour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	/**
	 * 通知刷新
	 */
	private void notifyRefresh() {
		if (this.mOnRefreshListener != null) {
			this.mOnRefreshListener.onRefresh();
		}
	}
	/**
	 * 通知加载更多
	 */
	private void notifyLoadMore() {
		if (this.mOnRefreshListener != null) {
			this.mOnRefreshListener.loadMore();
		}
	}

	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		// Headers added before init has built the proxy go only to the list.
		if (this.mPullProxy != null) {
			this.mPullProxy.addHeaderView(v, null, true);
		}
	}

	protected ParallaxPullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {
		// Called from init before subclass field initializers run; overrides should rely only on
		// the parameters.
		return new ParallaxPullRefreshProxy(context, attrs, defStyle, this,
				this, PRMode.PullFromStart);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The proxy is fed from dispatchTouchEvent, so it sees each event before any child or the
		// list's own onTouchEvent. Its result is ignored, and the event always continues to super.
		if (isPullEnable())
			mPullProxy.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public View getParallaxPlaceView() {
		return this.mPullProxy.getPlaceView();
	}

	public ParallaxPullRefreshProxy getPullProxy() {
		return mPullProxy;
	}

	public void hideNoDataTip() {
		this.mPullProxy.hideNoDataTip();
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// The proxy is created and activated first; pulling then starts enabled and overscroll is
		// turned off last.
		this.mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
		this.mPullProxy.proxy();
		this.pullRefreshable = true;
		initOverScrollMode();
	}

	/**
	 * 判断是否打开下拉刷新功能
	 *
	 * @return 是否打开下拉刷新功能
	 */
	protected boolean isPullEnable() {
		// Checked on every dispatched touch; both the proxy and the local switch must allow
		// pulling.
		return this.mPullProxy.isPullEnable() && pullRefreshable;
	}

	@Override
	public void onDone(PullMode pullMode) {
		if (pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.DONE, pullMode);
		}
	}

	@Override
	public void onPullToRefresh(PullMode pullMode) {
		if (pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, pullMode);
		}
	}

	public void onRefreshComplete() {
		this.mPullProxy.onRefreshComplete();
	}

	@Override
	public void onRefreshing(PullMode pullMode) {
		// Header pulls refresh and every other mode requests more data; the listener callback runs
		// before REFRESHING is reported.
		if (pullMode == PullMode.Header)
			notifyRefresh();
		else
			notifyLoadMore();
		if (pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.REFRESHING, pullMode);
		}
	}

	@Override
	public void onReleaseToRefresh(PullMode pullMode) {
		if (pullEventListener != null) {
			pullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH,
					pullMode);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Guarded so a size change never touches a proxy that does not exist yet.
		if (this.mPullProxy != null) {
			this.mPullProxy.refreshHeaderTipHeight();
		}
	}
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The proxy hears of the change before the adapter is attached.
		this.mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}

	public void setHeaderTextColor(int colorId) {
		this.mPullProxy.setHeaderTextColor(colorId);
	}

	/**
	 * 设置刷新监听接口
	 * @param l 刷新监听
	 */
	public void setIOnRefreshListener(IOnRefreshListener l) {
		// Receives onRefresh for header pulls and loadMore for all other modes; null silences
		// both.
		mOnRefreshListener = l;
	}

	public void setIParallaxEnlargeListener(
			ParallaxPullRefreshProxy.IParallaxEnlargeListener l) {
		// Stored on the proxy, not on this view.
		this.mPullProxy.setIParallaxEnlargeListener(l);
	}

	@Override
	public void setIPullEventListener(IPullEventListener l) {
		pullEventListener = l;
	}

	public void setLoadingTip(String tip) {
		this.mPullProxy.setLoadingTip(tip);
	}

	public void setNoDataTip(int directionDrawable) {
		this.mPullProxy.setNoDataTip(directionDrawable);
	}

	public void setNoDataTip(String directionDrawable) {
		this.mPullProxy.setNoDataTip(directionDrawable);
	}

	public void setPlaceHeight(int height) {
		// Forwarded to the proxy, which owns the place view returned by getParallaxPlaceView.
		this.mPullProxy.setPlaceHeight(height);
	}

	/**
	 * 设置下拉刷新是否可用
	 * @param pullRefreshable 下拉刷新是否可用
	 */
	public void setPullRefreshable(boolean pullRefreshable) {
		// Read on each touch through isPullEnable; false keeps touches away from the proxy without
		// changing the proxy's own state.
		this.pullRefreshable = pullRefreshable;
	}

	public void showLoadingProgress() {
		this.mPullProxy.showLoadingProgress();
	}

	public void showNetworkDisalbedTip() {
		this.mPullProxy.showNetworkDisableTip();
	}

	public void showNoDataTip() {
		this.mPullProxy.showNoDataTip();
	}
}
