/*
 * A ListView with pull-to-refresh that builds one PullRefreshProxy during construction, passes
 * itself to it twice, and forwards touch, size, header and adapter changes to it. The pull-state
 * callbacks onPullToRefresh, onReleaseToRefresh, onRefreshing and onDone are relayed to an
 * optional pull event listener, and onRefreshing also fires the refresh or load-more callback. The
 * default proxy runs in PullFromStart mode, and subclasses in this package swap the mode or proxy
 * class by overriding createPullRefreshProxy.
 */
package com.brivezo.improver.prl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.improver.util.Utils;
import com.brivezo.lib.lv.R;

/**
 * 基于{@link ListViewImprove}实现下拉刷新。
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class PRListView extends ListViewImprove implements
		IPullRefreshBase {

	/**
	 * Created in init during construction, so it is null only while the superclass constructor
	 * runs; most delegating methods below dereference it without a check and rely on that.
	 */
	protected PullRefreshProxy mPullProxy;
	/** 刷新回调 */
	protected IOnRefreshListener mOnRefreshListener;
	/**
	 * Optional observer told of each pull state change; null means such changes go unreported.
	 */
	private IPullEventListener pullEventListener;
	/**
	 * Local switch combined with the proxy's own flag in isPullEnable; init sets it true, so
	 * pulling starts enabled.
	 */
	private boolean pullRefreshable;
	/**
	 * Optional observer that sees each touch event before the list handles it.
	 */
	private IOnTouchEventListener touchEventListener;

	public PRListView(Context context) {
		this(context, null);
	}

	public PRListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.prlListViewStyle);
	}

	/**
	 * All constructors end here; init runs only after the superclass constructor returns, so
	 * anything that happens inside that constructor finds mPullProxy null.
	 */
	public PRListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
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
		addHeaderView(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		// Headers added before init has created the proxy reach only the list.
		if (mPullProxy != null) {
			mPullProxy.addHeaderView(v, null, true);
		}
	}

	protected PullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {
		// Factory hook called once from init. It runs before subclass field initializers, so an
		// override should rely only on its parameters.
		return new PullRefreshProxy(context, attrs, defStyle, this, this,
				PRMode.PullFromStart);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener sees every event, even when pulling is disabled, and cannot stop it from
		// reaching the list.
		if (touchEventListener != null) {
			touchEventListener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public PullRefreshProxy getPullProxy() {
		return mPullProxy;
	}

	public void hideNoDataTip() {
		mPullProxy.hideNoDataTip();
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// The proxy must exist before proxy() is called on it; after this, pulling is enabled by
		// default.
		mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
		mPullProxy.proxy();
		pullRefreshable = true;
	}

	/**
	 * 判斷是否开启下拉刷新功能
	 * @return 是否开启下拉刷新功能
	 */
	protected boolean isPullEnable() {
		// Both switches must be on: setPullRefreshable(false) turns pulling off even while the
		// proxy allows it, and the other way round.
		return mPullProxy.isPullEnable() && pullRefreshable;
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
		mPullProxy.onRefreshComplete();
	}

	@Override
	public void onRefreshing(PullMode pullMode) {
		// Header pulls mean a refresh; any other mode becomes a load-more request. The refresh
		// callback fires before the pull event listener hears REFRESHING.
		if (pullMode == PullMode.Header) {
			notifyRefresh();
		} else {
			notifyLoadMore();
		}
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
		if (mPullProxy != null) {
			// Recomputes the header tip height each time the view is resized.
			mPullProxy.refreshHeaderTipHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullEnable()) {
			return super.onTouchEvent(ev);
		}
		// The proxy sees the event first; when it returns true the list's own handling is skipped,
		// otherwise the list handles the event as usual.
		return mPullProxy.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The proxy is told before the new adapter is attached to the list.
		mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}

	public void setHeaderTextColor(int colorId) {
		mPullProxy.setHeaderTextColor(colorId);
	}

	/**
	 * 设置刷新（下拉刷新或上拉加载更多）事件监听器
	 */
	public void setIOnRefreshListener(IOnRefreshListener l) {
		// Receives onRefresh for header pulls and loadMore for every other mode; null silences
		// both.
		mOnRefreshListener = l;
	}

	public void setIOnTouchEventListener(IOnTouchEventListener l) {
		this.touchEventListener = l;
	}

	@Override
	public void setIPullEventListener(IPullEventListener l) {
		pullEventListener = l;
	}

	public void setLoadingTip(int resId) {
		// The resource id is resolved to a string with the view's context before it reaches the
		// proxy.
		mPullProxy.setLoadingTip(Utils.getString(getContext(), resId));
	}

	public void setLoadingTip(String tip) {
		mPullProxy.setLoadingTip(tip);
	}

	public void setNoDataTip(int directionDrawable) {
		mPullProxy.setNoDataTip(directionDrawable);
	}

	public void setNoDataTip(String directionDrawable) {
		mPullProxy.setNoDataTip(directionDrawable);
	}

	public void setNoDataTipContent(int textId) {
		mPullProxy.setNoDataTipContent(Utils.getString(getContext(), textId));
	}

	public void setNoDataTipContent(String text) {
		mPullProxy.setNoDataTipContent(text);
	}

	/**
	 * 设置提示类型
	 */
	public void setNoDataTipType(HeaderTipLayout.NoDataTipType type) {
		mPullProxy.setNoDataTipType(type);
	}

	/**
	 * 设置是否使用下拉刷新功能
	 */
	public void setPullRefreshable(boolean pullRefreshable) {
		// Takes effect on the next touch event through isPullEnable; the proxy's own enable state
		// is left alone.
		this.pullRefreshable = pullRefreshable;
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
