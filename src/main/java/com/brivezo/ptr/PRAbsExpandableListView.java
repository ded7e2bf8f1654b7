/*
 * ExpandableListView base that hands pull-to-refresh and load-more behaviour to a setting object
 * of type P, which a subclass supplies. Touch events go to that setting before the list. The
 * setting calls back through the IPtrHandler methods here, which forward to the refresh listener
 * and report byte state codes to the pull-state listener. The class keeps the list's own
 * scroll-listener slot for itself and forwards scroll events to a listener set from outside. Most
 * public methods simply forward to the setting.
 */
package com.brivezo.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.brivezo.ptr.core.PtrListViewSetting;

public abstract class PRAbsExpandableListView<P extends PtrListViewSetting> extends ExpandableListView implements AbsListView.OnScrollListener, IPtrHandler {

    protected P mPtrSetting;

    protected IOnRefreshListener mOnRefreshListener;

    protected IOnPullStateListener mOnPullStateListener;

    private OnScrollListener externalScrollListener;

    public PRAbsExpandableListView(Context context) {
        super(context);

        init(context, null);
    }

    public PRAbsExpandableListView(Context context, AttributeSet attrs) {
        // Uses the ptrViewStyle theme attribute as the default style, so a theme can style every
        // such list.
        super(context, attrs, R.attr.ptrViewStyle);

        init(context, attrs);
    }

    public PRAbsExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PRAbsExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context, attrs);
    }

    /**
     * initPtrSetting is abstract and runs from the constructor, before the subclass's own field
     * initializers, so an implementation must not rely on its instance fields. The setting is
     * built and started before any touch event can arrive.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mPtrSetting = initPtrSetting(context, attrs);
        this.mPtrSetting.onStart();
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        // super is called because this class's setOnScrollListener override only stores an outside
        // listener; the list's real listener stays this object.
        super.setOnScrollListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: when the setting takes the gesture, the list's own intercept logic is
        // skipped.
        return mPtrSetting.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The non-short-circuit | runs both handlers on every event, so the list still processes
        // the touch even when the setting consumes it.
        return mPtrSetting.onTouchEvent(ev) | super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The setting is told loading is complete before the new adapter is installed.
        mPtrSetting.onComplete();
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The listener is only stored; the list keeps calling this object, which forwards to it.
        // Passing null stops the forwarding.
        this.externalScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.externalScrollListener != null) {
            this.externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            this.externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 初始化刷新控制器
     *
     * @param context context
     * @return 刷新控制器
     */
    protected abstract P initPtrSetting(Context context, AttributeSet attrs);

    /**
     * 滚动到头部
     */
    public final void scrollToHeader() {
        // If the flag is already off, it is turned on first, so the last call is always a real
        // change and the flag always ends off.
        if (!isStackFromBottom()) {
            setStackFromBottom(true);
        }

        setStackFromBottom(false);
    }

    /**
     * 跳转到指定位置
     * @param position 位置
     * @param offset 头部向内偏移量
     */
    public final void scrollToSelection(final int position, final int offset) {
        // Posting defers the jump to the UI thread's message queue, so it runs after pending work
        // such as a layout that follows an adapter change.
        post(new Runnable() {
            @Override
            public void run() {
                setSelectionFromTop(position, offset);
            }
        });
    }

    /**
     * 缓慢跳转到指定位置
     * @param position 位置
     * @param offset 头部向内偏移量
     */
    public final void smoothScrollToSelection(final int position, final int offset) {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollToPositionFromTop(position, offset);
            }
        });
    }

    /**
     * 获取List View 控制器
     *
     * @return List View 控制器
     */
    public final P getSetting() {
        return mPtrSetting;
    }

    /**
     * 添加下拉刷新时监听
     *
     * @param onRefreshListener {@link IOnRefreshListener}
     */
    public void setIOnRefreshListener(IOnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    /**
     * 添加下拉时监听
     *
     * @param onPullStateListener {@link IOnPullStateListener}
     */
    public void setIOnPullStateListener(IOnPullStateListener onPullStateListener) {
        this.mOnPullStateListener = onPullStateListener;
    }

    /**
     * State codes sent to the pull-state listener: 1 done, 2 refreshing, 3 release to refresh, 4
     * pull to refresh, 5 loading more.
     */
    @Override
    public void onReleaseToRefresh() {
        if (mOnPullStateListener != null) {
            mOnPullStateListener.onPullStateChanged((byte) 3);
        }

    }

    @Override
    public void onPullToRefresh() {
        if (mOnPullStateListener != null) {
            mOnPullStateListener.onPullStateChanged((byte) 4);
        }

    }

    /**
     * The refresh listener starts its load before the state listener hears code 2.
     */
    @Override
    public void onRefreshing() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }

        if (mOnPullStateListener != null) {
            mOnPullStateListener.onPullStateChanged((byte) 2);
        }
    }

    @Override
    public void onLoadingMore() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.loadMore();
        }

        if (mOnPullStateListener != null) {
            mOnPullStateListener.onPullStateChanged((byte) 5);
        }
    }

    @Override
    public void onDone() {
        if (mOnPullStateListener != null) {
            mOnPullStateListener.onPullStateChanged((byte) 1);
        }

    }

    @Override
    public void onPullPositionChanged(int position, int limit) {
        if (mOnPullStateListener != null) {
            mOnPullStateListener.onPullPositionChange(position, limit);
        }

    }

    /**
     * 开始刷新
     */
    public final void startLoading() {
        mPtrSetting.startLoading();
    }

    /**
     * 显示正在加载进度
     */
    public final void showLoadingProgress() {
        mPtrSetting.showLoadingProgress();
    }

    /**
     * 显示无数据提示
     */
    public final void showNoDataTip() {
        mPtrSetting.showNoDataTip();
    }

    /**
     * 隐藏无数据提示
     */
    public final void hideNoDataTip() {
        mPtrSetting.hideNoDataTip();
    }

    /**
     * 刷新操作完成
     */
    public final void onRefreshComplete() {
        mPtrSetting.onRefreshComplete();
    }

    /**
     * 重置分页页码
     */
    public final void resetPageNo() {
        mPtrSetting.resetPageNo();
    }

    /**
     * 获取当前页码
     *
     * @return 当前页码
     */
    public final int getPageNo() {
        return mPtrSetting.getPageNo();
    }

    /**
     * 当前页码加一
     */
    @Deprecated
    public final void addPageNo() {
        // ListViewHelper.handlePagedResult already advances the page through the setting, so
        // calling this as well would skip a page.
        mPtrSetting.addPageNo();
    }

    /**
     * 设置加载更多控制
     *
     * @param hasMore 是否有更多
     */
    @Deprecated
    public final void setHasMore(boolean hasMore) {
        mPtrSetting.setHasMore(hasMore);
    }

    /**
     * 设置正在加载提示文本
     *
     * @param resId 字符资源文件id
     */
    @Deprecated
    public final void setLoadingTip(int resId) {
        mPtrSetting.setLoadingTip(resId);
    }

    /**
     * 设置正在加载提示文本
     *
     * @param text 文本
     */
    @Deprecated
    public final void setLoadingTip(String text) {
        mPtrSetting.setLoadingTip(text);
    }

    /**
     * 设置无数据提示文本
     *
     * @param resId 字符资源文件id
     */
    @Deprecated
    public final void setNoDataTip(int resId) {
        mPtrSetting.setNoDataLabel(resId);
    }

    /**
     * 设置无数据提示文本
     *
     * @param text 文本
     */
    @Deprecated
    public final void setNoDataTip(String text) {
        mPtrSetting.setNoDataLabel(text);
    }
}
