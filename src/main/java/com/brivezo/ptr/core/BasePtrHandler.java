/*
 * Holds the shared state of a pull-to-refresh controller: a byte state (1 done, 2 refreshing, 3
 * release to refresh, 4 pull to refresh, 5 loading more), the optional load-more footer, the
 * has-more flag and page numbering. Subclasses report list geometry through the abstract methods.
 * notifyScrollIdleForLoadMore combines isLastPositionVisible with hasMore to enter the
 * loading-more state. A load-more request that arrives while refreshing is parked in
 * loadMorePending and replayed by consumePendingLoadMore once the refresh ends. Paging starts at
 * initialPageNo and the caller advances it with addPageNo.
 */
package com.brivezo.ptr.core;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.ptr.IPtrHandler;
import com.brivezo.ptr.util.PtrLogger;
import com.brivezo.ptr.view.LoadMoreFooter;

public abstract class BasePtrHandler {
    private static final String TAG = "BasePtrHandler";

    protected Context mContext;
    /**
     * 加载模式，2 表示启用上拉加载更多
     */
    private int loadMoreMode;
    /**
     * Listener told about state changes; here it gets onLoadingMore, and subclasses send it the
     * pull, release, refreshing and done callbacks.
     */
    IPtrHandler handler;

    /**
     * 当前状态：1 完成，2 刷新中，3 松开刷新，4 下拉刷新，5 加载更多中
     */
    byte state;

    /**
     * 刷新中时请求了加载更多，等刷新完成后再执行
     */
    boolean loadMorePending;

    /**
     * 加载更多时默认的footer
     */
    LoadMoreFooter loadMoreFooter;
    /**
     * 是否已经加入了load more footer
     */
    boolean footerAdded;

    /**
     * 是否还有更多页数可供下载
     */
    private boolean hasMore;

    /**
     * 初始页码数
     */
    private int initialPageNo = 1;
    /**
     * 当前页码数
     */
    private int pageNo = initialPageNo;

    /**
     * 是否允许下拉刷新，默认允许
     */
    private boolean pullRefreshable = true;

    /**
     * Starts in the done state. The footer exists only when loadMode is 2 and is created hidden,
     * which is why every footer call below checks for null.
     */
    BasePtrHandler(Context context, AttributeSet attrs, IPtrHandler ptrHandler, int loadMode) {
        this.mContext = context;

        this.loadMoreMode = loadMode;
        this.handler = ptrHandler;

        this.state = 1; // done

        if (isLoadMoreEnabled()) {
            loadMoreFooter = new LoadMoreFooter(context, attrs);
            loadMoreFooter.hide();
        }
    }


    public BasePtrHandler setHeaderFooterTextColor(int textColor) {
        if (loadMoreFooter != null) {
            loadMoreFooter.setTextColor(textColor);
        }
        return this;
    }

    /**
     * 是否正在刷新中
     *
     * @return true 正在刷新
     */
    public final boolean isRefreshing() {
        return state == 2;
    }

    /**
     * 是否正在加载更多中
     *
     * @return true 正在加载更多中
     */
    final boolean isLoadingMore() {
        return state == 5;
    }

    /**
     * 是否已处于完成状态
     *
     * @return true 已处于完成状态
     */
    final boolean isDone() {
        return state == 1;
    }

    /**
     * 是否已启用上拉加载更多
     *
     * @return true 已启用
     */
    final boolean isLoadMoreEnabled() {
        return loadMoreMode == 2;
    }

    /**
     * 设置是否允许下拉刷新
     *
     * @param enable 是否允许
     */
    public final void setPullRefreshable(boolean enable) {
        this.pullRefreshable = enable;
    }

    /**
     * 是否允许下拉刷新
     *
     * @return true 允许
     */
    final boolean isPullRefreshEnabled() {
        return pullRefreshable;
    }

    /**
     * 是否还有更多页数可供下载
     *
     * @return true 还有更多数据
     */
    public final boolean isHasMore() {
        return this.hasMore;
    }

    public void setHasMore(boolean hasMore) {

        // The footer below is updated even when the flag did not change, so each call re-syncs it.
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
        }

        if (loadMoreFooter != null) {
            loadMoreFooter.setHasMore(hasMore);
        }
    }

    /**
     * 当滚动列表的滑动状态变化时调用，控制是否要开启加载更多，在此方法调用前需要已经渲染了数据
     */
    public final void notifyScrollIdleForLoadMore() {
        // 判断是否要显示加载更多
        if (shouldLoadMore()) {
            if (PtrLogger.isEnable()) {
                PtrLogger.i(TAG, "notifyScrollIdleForLoadMore, isRefreshing: " +
                        isRefreshing() + ", state: " + state);
            }
            // Starting a load here would overlap the refresh, so it is only recorded;
            // consumePendingLoadMore runs it when the refresh finishes.
            if (isRefreshing()) {
                // 正在刷新中，设置需要加载更多的标志位
                loadMorePending = true;
            } else {
                setLoadingMoreState();
            }
        }
    }

    /**
     * 更新成加载更多状态
     */
    protected void setLoadingMoreState() {
        if (PtrLogger.isEnable()) {
            PtrLogger.i(TAG, "* Pull state: LOADING_MORE");
        }

        // Clearing loadMorePending afterwards keeps a parked request from starting a second load
        // on top of this one.
        state = 5; // loading more
        handler.onLoadingMore();

        if (loadMoreFooter != null) {
            loadMoreFooter.loadingMore();
        }

        // reset flag
        loadMorePending = false;
    }


    /**
     * 看是否有加载更多的任务需要进行
     */
    final boolean consumePendingLoadMore() {
        boolean consumed = false;
        // Only a request parked during a refresh (state 2) counts. The flag is cleared even if
        // shouldLoadMore now fails, for example when the last row is no longer on screen; false is
        // then returned and the caller finishes the refresh normally.
        if (state == 2 && loadMorePending) {
            loadMorePending = false;
            consumed = true;
        }
        if (consumed && shouldLoadMore()) {
            setLoadingMoreState();
            return true;
        }
        return false;
    }

    public void hideLoadMoreFooter() {
        if (loadMoreFooter != null) {
            loadMoreFooter.hide();
        }
    }

    /**
     * 是否需要显示底部加载更多
     *
     * @return true 需要显示加载更多footer
     */
    private boolean shouldLoadMore() {
        // Needs more pages, no load already running and the last item on screen; the subclass
        // decides the last condition from the laid-out list, so data must already be rendered.
        boolean visible = isLastPositionVisible();
        return hasMore && !isLoadingMore() && visible;
    }

    // /////////////////////
    // ****************** page no control
    // /////////////////////


    /**
     * 获取加载的初始页数
     *
     * @return 初始页面数
     */
    public final int getInitialPageNo() {
        return initialPageNo;
    }

    /**
     * 设置初始的页面数
     *
     * @param initPageNo 初始页数
     */
    public final void setInitialPageNo(int initPageNo) {
        // Leaves pageNo untouched; call resetPageNo afterwards to start from the new value.
        this.initialPageNo = initPageNo;
    }

    /**
     * 重新装载页面数
     */
    public final void resetPageNo() {
        pageNo = initialPageNo;
    }

    /**
     * 递增页面数
     */
    public final void addPageNo() {
        pageNo++;
    }

    /**
     * 获取当前的页面数
     *
     * @return 页面数
     */
    public final int getPageNo() {
        return pageNo;
    }

    public final void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }


    /**
     * 当前是不是初始化页面
     *
     * @return true 初始化页面
     */
    public final boolean isFirstPage() {
        // Compares against the current initial value, so after setInitialPageNo without
        // resetPageNo this can be false even on the first load.
        return initialPageNo == pageNo;
    }


    // /////////////////////////
    // ******************* abstracts
    // /////////////////////////

    /**
     * 当开始初始化数据时调用
     */
    public abstract void onStart();

    /**
     * 当数据装载完毕时调用
     */
    public abstract void onComplete();

    /**
     * 判断是否准备好下拉了，这个方法在PtrMotionHandler中被调用
     *
     * @return true if ready for pull down
     */
    protected abstract boolean isReadyForPull();

    /**
     * 判断当前是否处于顶部
     *
     * @return true 处于顶部
     */
    public abstract boolean isFirstPositionTopside();

    /**
     * 下拉过程中Header需要完全显示时调用
     */
    protected abstract void onPullHeaderVisibleCompletely();

    /**
     * 判断底部是否可见
     *
     * @return true 可见
     */
    public abstract boolean isLastPositionVisible();
}
