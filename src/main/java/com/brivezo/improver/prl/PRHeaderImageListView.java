/*
 * Adds pull-to-refresh and a stretchable header to a ListView, delegating gestures, scrolling,
 * header views and tips to a HeaderImagePullRefreshProxy built in init during construction. The
 * proxy sees a touch event only after the list has processed it and reported it handled, and
 * computeScroll is left entirely to the proxy. State callbacks become IPullEventListener events.
 * onRefreshing also calls the IOnRefreshListener imported from com.brivezo.ptr: onRefresh for the
 * header mode, loadMore otherwise.
 */
package com.brivezo.improver.prl;

import com.brivezo.ptr.IOnRefreshListener;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.improver.prl.internal.HeaderImagePullRefreshProxy;
import com.brivezo.improver.util.Utils;
import com.brivezo.lib.lv.R;

public class PRHeaderImageListView extends ListViewImprove implements IPullRefreshBase {

	/**
	 * Optional; each pull event is skipped while it is null, as are refresh calls while
	 * mOnRefreshListener is null.
	 */
	private IPullEventListener pullEventListener;
	protected IOnRefreshListener mOnRefreshListener;

	protected HeaderImagePullRefreshProxy mPullProxy;

	/**
	 * Second switch for pulling, set true in init; isPullEnable requires it as well as the proxy's
	 * own state.
	 */
	private boolean pullRefreshable;

	/**
	 * Header高度变化的回调接口
	 */
	public interface IHeaderHeightChangeListener {
		/**
		 * 当拉伸的高度发生改变时触发<br/>
		 * 
		 * @param heightChange
		 */
		public void onHeaderHeightChanged(int heightChange);
	}

	public PRHeaderImageListView(Context context) {
		this(context, null);
	}

	public PRHeaderImageListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRHeaderImageListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// init runs from the constructor. An override of createPullRefreshProxy in a subclass
		// therefore executes before that subclass's own fields are initialized.
		init(context, attrs, defStyleAttr);
	}

	/**
	 * 通知刷新
	 */
	private void notifyRefresh() {
		if (mOnRefreshListener != null)
			mOnRefreshListener.onRefresh();
	}

	/**
	 * 通知加载更多
	 */
	private void notifyLoadMore() {
		if (mOnRefreshListener != null)
			mOnRefreshListener.loadMore();
	}

	@Override
	public void addHeaderView(View v) {
		// Routed through the three-argument overload so the proxy also learns about the header.
		addHeaderView(v, null, true);
	}

	/**
	 * 添加Header，同时交给下拉刷新代理
	 */
	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);

		// mPullProxy is null until init has run, so headers added earlier are not forwarded. The
		// proxy always receives null data and selectable true, whatever was passed.
		if (mPullProxy != null)
			mPullProxy.addHeaderView(v, null, true);
	}

	@Override
	public void computeScroll() {
		// super.computeScroll is not called, so the proxy alone updates scrolling whenever the
		// framework asks this view to compute its scroll.
		mPullProxy.computeScroll();
	}

	/**
	 * 创建PullRefreshProxy代理对象，给子类预留
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	protected HeaderImagePullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs, int defStyleAttr) {
		// The default proxy pulls from the start only and receives this list as two of its
		// arguments; subclasses may return another proxy.
		return new HeaderImagePullRefreshProxy(context, attrs, defStyleAttr, this, this, PRMode.PullFromStart);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The proxy sees the event only when super returned true and pulling is enabled; the
		// result of super is returned.
		boolean handled = super.dispatchTouchEvent(ev);
		if (handled && isPullEnable())
			mPullProxy.dispatchTouchEvent(ev);
		return handled;
	}

	public HeaderImagePullRefreshProxy getPullProxy() {
		return mPullProxy;
	}

	/**
	 * 隐藏没有数据时的提示信息
	 */
	public void hideNoDataTip() {
		// This and the other delegating methods dereference mPullProxy without a check, so they
		// are valid only after construction.
		mPullProxy.hideNoDataTip();
	}

	protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
		mPullProxy = createPullRefreshProxy(context, attrs, defStyleAttr);
		mPullProxy.proxy();
		pullRefreshable = true;
	}

	protected boolean isPullEnable() {
		// Pulling needs both the proxy's own state and pullRefreshable; setPullRefreshable(false)
		// turns it off without touching the proxy.
		return mPullProxy.isPullEnable() && pullRefreshable;
	}

	public final void onDone(PullMode mode) {
		if (pullEventListener != null)
			pullEventListener.onPullEvent(PullState.DONE, mode);
	}

	public final void onPullToRefresh(PullMode mode) {
		if (pullEventListener != null)
			pullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, mode);
	}

	/**
	 * 加载完毕，恢复刷新头部/底部。<br/>
	 */
	public void onRefreshComplete() {
		mPullProxy.onRefreshComplete();
	}

	public final void onRefreshing(PullMode mode) {
		// Any mode other than Header, including null, is treated as a load-more request. The
		// refresh listener is notified before the pull event listener.
		if (PullMode.Header == mode) {
			notifyRefresh();
		} else {
			notifyLoadMore();
		}

		if (pullEventListener != null)
			pullEventListener.onPullEvent(PullState.REFRESHING, mode);
	}

	public final void onReleaseToRefresh(PullMode mode) {
		if (pullEventListener != null)
			pullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, mode);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 尺寸发生变化时，更新Header提示的高度
		if (mPullProxy != null)
			mPullProxy.refreshHeaderTipHeight();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The proxy is notified first, while the previous adapter is still attached.
		mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}

	public void setHeaderTextColor(int color) {
		mPullProxy.setHeaderTextColor(color);
	}

	/**
	 * Both overloads hand the list header and the stretch header to the proxy; the second also
	 * passes initialHeaderHeight.
	 */
	public void setHeaderView(View listHeaderView, View stretchHeaderView, ViewGroup.LayoutParams extraParams) {
		mPullProxy.setHeaderView(listHeaderView, stretchHeaderView, extraParams);
	}

	public void setHeaderView(View listHeaderView, View stretchHeaderView, ViewGroup.LayoutParams extraParams, int initialHeaderHeight) {
		mPullProxy.setHeaderView(listHeaderView, stretchHeaderView, extraParams, initialHeaderHeight);
	}

	/**
	 * 设置拉伸头部高度变化回调
	 * 
	 * @param listener
	 */
	public void setIHeaderHeightChangeListener(IHeaderHeightChangeListener listener) {
		// The listener is handed to the proxy rather than kept in a field here.
		mPullProxy.setIHeaderHeightChangeListener(listener);
	}

	public void setIOnRefreshListener(IOnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public void setIPullEventListener(IPullEventListener listener) {
		pullEventListener = listener;
	}

	public void setLoadingTip(int loadingTipRes) {
		// The resource id is resolved to a string here, whereas setNoDataTip(int) hands the id
		// itself to the proxy.
		mPullProxy.setLoadingTip(Utils.getString(getContext(), loadingTipRes));
	}

	public void setLoadingTip(String loadingTip) {
		mPullProxy.setLoadingTip(loadingTip);
	}

	public void setNoDataTip(int noDataRes) {
		mPullProxy.setNoDataTip(noDataRes);
	}

	public void setNoDataTip(String tip) {
		mPullProxy.setNoDataTip(tip);
	}

	public void setNoDataTipContent(int noDataContentRes) {
		// Resolves the resource through Utils.getString, then behaves like the String overload
		// below.
		mPullProxy.setNoDataTipContent(Utils.getString(getContext(), noDataContentRes));
	}

	/**
	 * 设置listview无数据时，header的内容（如果header可见的话），比如 ：该区域暂无数据 ，……..
	 * 
	 * @param noDataContent
	 */
	public void setNoDataTipContent(String noDataContent) {
		mPullProxy.setNoDataTipContent(noDataContent);
	}

	/**
	 * 设置提示类型
	 */
	public void setNoDataTipType(HeaderTipLayout.NoDataTipType tipType) {
		mPullProxy.setNoDataTipType(tipType);
	}

	public void setPullRefreshable(boolean pullRefreshable) {
		// Takes effect from the next touch event, since isPullEnable is checked on each dispatched
		// event.
		this.pullRefreshable = pullRefreshable;
	}

	/**
	 * 显示加载进度
	 */
	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
	}

	/**
	 * 因网络异常而显示提示信息
	 */
	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
	}

	/**
	 * 因没有数据而显示提示信息
	 */
	public void showNoDataTip() {
		mPullProxy.showNoDataTip();
	}

}
