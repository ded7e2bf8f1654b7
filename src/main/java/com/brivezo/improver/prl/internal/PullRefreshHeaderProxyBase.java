/*
 * Adds the header side of a pull-to-refresh wrapper around a scrolling view. It manages two
 * headers: a pull header that shows the pull, release, refreshing and done stages, and a tip
 * header that fills the rest of the screen with a loading progress, a no-data tip or a
 * network-disabled tip. The superclass reports state changes through the notify* overrides here.
 * The tip height depends on the view's measured height. Requests made before measurement only set
 * flags, and a one-shot global layout listener applies them once the view has a nonzero height.
 * No-data and network tips requested while the state is not DONE are held back and shown in
 * notifyHeaderDoneState.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.improver.prl.extras.HeaderPullLayout;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.log.Log;
import com.brivezo.improver.util.Utils;
import com.brivezo.lib.lv.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PullRefreshHeaderProxyBase<T extends View> extends PullRefreshFooterProxyBase<T> {
    /**
     * True between showLoadingProgress and the next hide. isPullEnable returns its negation, so
     * pulling is blocked while the progress shows.
     */
    private boolean loadingProgressShowing;
    /**
     * Set when showNoDataTip arrives outside the DONE state, and consumed in
     * notifyHeaderDoneState.
     */
    private boolean waitingNoDataTip;
    /**
     * Same deferral as waitingNoDataTip, but for the network-disabled tip.
     */
    private boolean waitingNetworkDisabledTip;

    /**
     * Guards notifyHeaderSetAdapter, so the tip header is added to the view only on the first
     * call.
     */
    private boolean tipAddedToAdapter;
    /** 滚动视图所在布局是否已完成测量. true : 已完成测量 */
    private boolean viewMeasured;
    /** 提示视图高度是否待设置. true : 等待设置 */
    private boolean tipHeightPending;
    /** 待显示加载提示视图是等待滚动视图测量完成. true : 等待测量 */
    private boolean loadingWaitingMeasure;
    /** 当前是否使用自定义空数据提示. true : 使用自定义界面 */
    private boolean useCustomerNoDataTip;

    /**
     * Lower bound that calculateHeaderSize applies whenever the view has a positive height.
     */
    protected int minHeaderTipHeader; // 最小提示高度

    protected HeaderPullLayout mPullHeaderView; // 下拉视图
    protected HeaderTipLayout mTipHeaderView; // 空列表/无网络提示视图
    /**
     * Filled by addHeaderView. Only calculateHeaderSize reads it here, summing the heights of the
     * visible entries.
     */
    protected List<FixedView> mHeaderViews = new ArrayList<FixedView>(); // 自定义列表头视图

    /**
     * Stays -1 until loadStyleAttributes replaces it with the styled value or the default
     * indicator drawable.
     */
    private int headerArrowDrawableRes = -1; // pull arrow image drawable image

    /**
     * Order matters. loadStyleAttributes must run first, because createTipHeader reads
     * useCustomerNoDataTip and createPullHeader reads headerArrowDrawableRes.
     */
    public PullRefreshHeaderProxyBase(Context context, AttributeSet attrs, int defStyle, T prlView, IPullRefreshBase pullRefreshBase, PRMode prMode) {
        super(context, attrs, defStyle, prlView, pullRefreshBase, prMode);

        loadStyleAttributes(context, attrs, defStyle);

        // Converts the dimension resource to pixels, so calculateHeaderSize can compare it with
        // view heights.
        minHeaderTipHeader = Utils.dimen2px(context, R.dimen.lib_prl_header_tip_min_height);
        mTipHeaderView = createTipHeader(attrs, defStyle);
        tipAddedToAdapter = false;

        viewMeasured = false;
        // Adding a listener to a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, so registration is skipped in that case.
        if (mPrlView.getViewTreeObserver().isAlive())
            mPrlView.getViewTreeObserver().addOnGlobalLayoutListener(measureListener);

        mPullHeaderView = createPullHeader(attrs);

    }

    private void loadStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Refresh By Header Views
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.PullRefreshListView, R.attr.prlListViewStyle, R.style.PrlListView_Default);
        // Falls back to the library's vertical indicator when the attribute is absent.
        headerArrowDrawableRes = ta.getResourceId(R.styleable.PullRefreshListView_prlDrawable, R.drawable.lib_prl_indicator_vertical);
        useCustomerNoDataTip = ta.getBoolean(R.styleable.PullRefreshListView_prlUseCustomerNoDataTip, false);

        // The TypedArray goes back to the framework pool here and must not be read afterwards.
        ta.recycle();
    }

    private HeaderTipLayout createTipHeader(AttributeSet attrs, int defStyle) {
        HeaderTipLayout tipView = new HeaderTipLayout(mContext, attrs, defStyle);
        tipView.setTextColor(mHeaderFooterTextColor);
        // The customer no-data tip type is set only when the attribute is true. Otherwise
        // HeaderTipLayout keeps its own default type.
        if (useCustomerNoDataTip)
            tipView.setNoDataTipType(HeaderTipLayout.NoDataTipType.Customer);

        return tipView;
    }

    /**
     * 创建下拉刷新视图
     *
     * @param attrs xml配置属性
     * @return 下拉刷新视图
     */
    private HeaderPullLayout createPullHeader(AttributeSet attrs) {
        // The field is assigned before returning, because notifyHeaderPullPadding below works on
        // mPullHeaderView rather than on a local.
        mPullHeaderView = new HeaderPullLayout(mContext, PullMode.Header, attrs);

        mPullHeaderView.setHeaderSize(mHeaderSize);
        mPullHeaderView.setHeaderPullArrow(headerArrowDrawableRes);
        // A padding of -mHeaderSize pushes the whole pull header above the top edge, so it starts
        // hidden.
        notifyHeaderPullPadding(-mHeaderSize, false);

        mPullHeaderView.setHeaderTextColor(mHeaderFooterTextColor);
        mPullHeaderView.invalidate();
        return mPullHeaderView;
    }

    /**
     * 监听滚动视图测量布局监听器
     */
    private ViewTreeObserver.OnGlobalLayoutListener measureListener = new OnMeasureViewListener();

    /**
     * Waits for the first layout pass that gives the view a nonzero height, then removes itself so
     * the work runs once. It applies whichever request arrived too early. A pending tip height
     * takes priority over a pending loading progress, so only one of them is handled.
     */
    class OnMeasureViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private OnMeasureViewListener() {}

        @Override
        public void onGlobalLayout() {
            // must check mPrlView has height.
            if (mPrlView.getHeight() != 0) {
                // The listener is removed only after a nonzero height is seen. Zero-height layout
                // passes keep it registered.
                if (mPrlView.getViewTreeObserver().isAlive())
                    mPrlView.getViewTreeObserver().removeGlobalOnLayoutListener(measureListener);

                Log.i(TAG, "onGlobalLayout --> MeasuredHeight: " + mPrlView.getMeasuredHeight()
                        + ", Height: " + mPrlView.getHeight());
                viewMeasured = true;

                // For example, if showNoDataTip ran while the view height was 0, tipHeightPending
                // is true. The first layout with a height of 800 then sets the tip height from
                // calculateHeaderSize.
                if (tipHeightPending) {
                    // 设置视图高度
                    int headerViewSize = calculateHeaderSize();
                    mTipHeaderView.setHeight(headerViewSize);
                    tipHeightPending = false;
                } else if (loadingWaitingMeasure) {
                    // 无数据提示优先级高于加载提示
                    int headerViewSize = calculateHeaderSize();
                    // Replays the showLoadingProgress call that was deferred because
                    // calculateHeaderSize returned 0 before measurement.
                    mTipHeaderView.showLoadingProgress();
                    mTipHeaderView.setHeight(headerViewSize);

                    loadingWaitingMeasure = false;
                }
            }
        }
    }

    public abstract void proxy();

    /**
     * 代理列表视图，添加下拉刷新视图。
     * <p>必须在滚动视图设置适配器之前调用
     *
     * @param listView 列表视图
     * @param attrs 属性
     */
    public void proxy(ListView listView, AttributeSet attrs) {
        // Replaces the pull header built in the constructor with a new one. It is added as a
        // non-selectable ListView header.
        mPullHeaderView = createPullHeader(attrs);
        listView.addHeaderView(mPullHeaderView, null, false);

        // Registers the same measure listener on the given list, guarded by isAlive as in the
        // constructor.
        if (listView.getViewTreeObserver().isAlive())
            listView.getViewTreeObserver().addOnGlobalLayoutListener(measureListener);
    }

    @Override
    protected abstract boolean isEmpty();

    protected abstract void notifyAddTipHeader();

    @Override
    protected void notifyHeaderSetAdapter() {
        if (!tipAddedToAdapter) {
            // the tip header is added only once, hidden
            mTipHeaderView.hide();
            notifyAddTipHeader();
            tipAddedToAdapter = true;
        }
    }

    /**
     * 隐藏无数据提示
     */
    public void hideNoDataTip() {
        mTipHeaderView.hideTip();
    }

    /**
     * 显示加载中提示
     */
    public void showLoadingProgress() {
        loadingProgressShowing = true;
        // Entering REFRESHING makes later showNoDataTip and showNetworkDisableTip calls wait for
        // the done state.
        mState = PullState.REFRESHING;
        needLoadMoreWhileRefreshCompleted = false;

        int headerViewSize = calculateHeaderSize();
        // A height of 0 before measurement is not applied. The listener shows the progress later.
        // After measurement, the computed value is used even if it is 0.
        if (headerViewSize == 0 && !viewMeasured) {
            loadingWaitingMeasure = true;
        } else {
            loadingWaitingMeasure = false;

            mTipHeaderView.showLoadingProgress();
            mTipHeaderView.setHeight(headerViewSize);
        }
    }

    /**
     * <p>显示无数据提示。</p>
     * <p>若当前不处于完成状态，将在刷新完成后再显示提示。</p>
     * @see #showNetworkDisableTip()
     */
    public void showNoDataTip() {
        // 等待正在进行的操作结束，再执行当前操作
        if (mState != PullState.DONE) {
            // The tip is shown later by notifyHeaderDoneState. A repeated call only sets the same
            // flag again.
            waitingNoDataTip = true;
        } else {
            waitingNoDataTip = false;
            int headerViewSize = showNoDataTipNow();
            Log.i(TAG, "Done: show no data tip: " + headerViewSize);
        }
    }

    /**
     * 显示无数据提示并设置提示视图高度
     *
     * @return 提示视图高度
     */
    private int showNoDataTipNow() {
        // The tip content is switched at once. Only the height waits for measurement.
        mTipHeaderView.showNoDataTip();

        // calculateHeaderSize returns 0 only when the view height is not positive. Otherwise it
        // returns at least minHeaderTipHeader.
        int headerViewHeight = calculateHeaderSize();
        if (headerViewHeight == 0 && !viewMeasured) {
            // 滚动视图还未测量完成，在测量完成后再显示提示信息
            tipHeightPending = true;
        } else {
            mTipHeaderView.setHeight(headerViewHeight);
            tipHeightPending = false;
        }
        return headerViewHeight;
    }

    /**
     * <p>显示无网络提示。</p>
     * <p>若当前不处于完成状态，将在刷新完成后再显示提示。</p>
     * @see #showNoDataTip()
     */
    public void showNetworkDisableTip() {
        // 等待正在进行的操作结束，再执行当前操作
        if (mState != PullState.DONE) {
            waitingNetworkDisabledTip = true;
        } else {
            waitingNetworkDisabledTip = false;
            int headerViewHeight = showNetworkDisabledTipNow();
            Log.i(TAG, "Done: show network disable tip: " + headerViewHeight);
        }
    }

    /**
     * 显示无网络提示并设置提示视图高度
     *
     * @return 提示视图高度
     */
    private int showNetworkDisabledTipNow() {
        // Mirrors showNoDataTipNow, and shares tipHeightPending with it.
        mTipHeaderView.showNetworkDisabledTip();

        int headerViewHeight = calculateHeaderSize();
        if (headerViewHeight == 0 && !viewMeasured) {
            // 滚动视图还未测量完成，在测量完成后再显示提示信息
            tipHeightPending = true;
        } else {
            mTipHeaderView.setHeight(headerViewHeight);
            tipHeightPending = false;
        }
        return headerViewHeight;
    }

    /**
     * 隐藏加载中提示
     */
    private void hideLoadingProgress() {
        loadingProgressShowing = false;
        // Hides only the progress. Any no-data or network tip state in mTipHeaderView is left
        // alone.
        mTipHeaderView.hideLoadingProgress();
    }

    /**
     * 设置空数据提示
     *
     * @param actionLabel 提示语
     */
    public void setNoDataTip(String actionLabel) {
        mTipHeaderView.setNoDataTip(actionLabel);
    }

    /**
     * 设置空数据提示
     *
     * @param actionLabelResId 提示语资源ID
     * @see #setNoDataTip(String)
     */
    public void setNoDataTip(int actionLabelResId) {
        mTipHeaderView.setNoDataTip(actionLabelResId);
    }

    protected HeaderPullLayout getPullHeader() {
        return mPullHeaderView;
    }

    /**
     * 设置空数据提示视图点击事件监听器
     *
     * @param listener 事件监听器
     */
    public void setNoDataTipClickListener(View.OnClickListener listener) {
        mTipHeaderView.setNoDataTipClickListener(listener);
    }

    /**
     * 设置加载提示
     *
     * @param text 提示内容
     */
    public void setLoadingTip(String text) {
        mTipHeaderView.setLoadingText(text);
    }

    /**
     * 动态重新计算头视图高度
     */
    public void refreshHeaderTipHeight() {
        // Unlike the show paths, nothing is deferred here. A zero result before measurement is
        // simply ignored.
        int viewHeight = calculateHeaderSize();
        if (viewHeight > 0) {
            // 设置总高度
            mTipHeaderView.setHeight(viewHeight);
        }
    }

    /**
     * 强制进行加载操作
     */
    public void showHeaderLoading() {
        // REFRESHING lets onRefreshComplete reach the done state, which hides the header again.
        mState = PullState.REFRESHING;
        // Sets the start time of this refresh, as the pull-driven refresh path does.
        refreshingStartTime = System.currentTimeMillis();
        // A padding of 0 reveals the full pull header without any pull gesture.
        notifyHeaderPullPadding(0, false);
        mPullHeaderView.setRefreshingState();
        // Tells the owning view that a header refresh has started, as if the user had pulled.
        mPrlBase.onRefreshing(PullMode.Header);
    }

    /**
     * 计算头视图总高度
     *
     * @return 头提示视图高度
     */
    protected int calculateHeaderSize() {
        // Computes the tip height as the space left on one screen below the other headers. It
        // subtracts the visible header heights and 5 more pixels from the view height, then raises
        // the result to minHeaderTipHeader. Example: a 1000px view with visible headers of 200 and
        // 100 gives 1000 - 300 - 5 = 695.
        int height = 0;

        int headerViewSize = Utils.size(mHeaderViews);
        for (int i = 0; i < headerViewSize; i++) {
            FixedView item = mHeaderViews.get(i);
            // The tip and pull headers are skipped even if they were registered, so the tip's own
            // height never shrinks the result. Headers that are gone or invisible count as 0.
            if (item != null && item.view != null
                    && item.view != mTipHeaderView
                    && item.view != mPullHeaderView
                    && item.view.getVisibility() == View.VISIBLE) {
                int viewHeight = item.view.getHeight();
                height += viewHeight;
                Log.i(TAG, "calculate header height: " + viewHeight);
            }
        }

        // 头视图总高度为界面剩余的一屏高度
        // 减去头视图方便用户查看无数据提示内容
        int measuredHeight = mPrlView.getHeight();
        if (measuredHeight > 0) {
            height = measuredHeight - height - 5; // 再减去5像素
            if (height < minHeaderTipHeader)
                height = minHeaderTipHeader;
        } else {
            // 此时不能获取mPrlView高度，此时可能还未进行测量布局
            height = 0;
            Log.w(TAG, "no measure height value.");
        }
        return height;
    }

    @Override
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        // Re-creates the list if it was set to null, so registration never fails on a null list.
        if (mHeaderViews == null)
            mHeaderViews = new ArrayList<FixedView>();

        FixedView fixedView = new FixedView();
        fixedView.view = view;
        fixedView.data = data;
        fixedView.isSelectable = isSelectable;
        mHeaderViews.add(fixedView);
    }

    public boolean isShowingLoadingProgress() {
        return loadingProgressShowing;
    }

    /**
     * 通知分页时处于刷新中的状态
     */
    @Override
    protected void notifyHeaderLoadingMoreState() {
        // The loading progress is hidden once paging starts, so it does not overlap the footer
        // load.
        if (loadingProgressShowing)
            hideLoadingProgress();
    }

    /**
     * 通知加载中的状态
     */
    @Override
    protected void notifyRefreshingState() {
        // Shows the whole pull header for the refreshing stage. Passing true asks the layout to
        // reset its footer measurement.
        notifyHeaderPullPadding(0, true);
        mPullHeaderView.setRefreshingState();

        if (loadingProgressShowing)
            hideLoadingProgress();
    }

    /**
     * 通知下拉刷新过程中的状态
     *
     * @param oldState 旧状态
     */
    @Override
    protected void notifyHeaderPullToRefreshState(boolean oldState) {
        mPullHeaderView.setPullToRefreshState(oldState);
    }

    /**
     * 通知释放立即刷新的状态
     */
    @Override
    protected void notifyHeaderReleaseToRefreshState() {
        mPullHeaderView.setReleaseToRefreshState();
    }

    /**
     * 通知刷新完成状态
     */
    @Override
    protected void notifyHeaderDoneState() {
        // Collapses the pull header back above the top, and clears the loading progress whether or
        // not it was showing.
        notifyHeaderPullPadding(-mHeaderSize, true);
        mPullHeaderView.setDoneState();

        this.loadingProgressShowing = false;
        mTipHeaderView.hideLoadingProgress();

        // Replays deferred tips now that the state is DONE. If both tips were requested, the
        // no-data tip is applied first and the network tip second.
        if (waitingNoDataTip) {
            waitingNoDataTip = false;
            int headerViewSize = showNoDataTipNow();
            Log.i(TAG, "Done wait: show no data tip: " + headerViewSize);
        }

        if (waitingNetworkDisabledTip) {
            waitingNetworkDisabledTip = false;
            int headerViewSize = showNetworkDisabledTipNow();
            Log.i(TAG, "Done wait: show network disable tip: " + headerViewSize);
        }

    }

    @Override
    protected abstract void onPullHeaderVisibleCompletely(PullMode pullMode);

    protected void notifyHeaderPullPadding(int padding, boolean resetFooterMeasure) {
        mPullHeaderView.setPullPadding(padding, resetFooterMeasure);
    }

    /**
     * 下拉时，通知调整提示视图
     *
     * @param fraction 下拉进度
     */
    @Override
    protected void notifyHeaderPaddingForPull(int fraction) {
        mPullHeaderView.notifyHeaderPaddingForPull(fraction);
    }

    /**
     * 强制隐藏下拉刷新视图
     */
    public void hideHeaderForce() {
        mPullHeaderView.hideHeaderForce();
    }

    @Override
    protected void notifyHeaderRefreshCompleteState() {
        // Drops a loading progress still waiting for measurement, so the listener will not show it
        // after the refresh has already finished.
        loadingWaitingMeasure = false;
    }

    public boolean isPullEnable() {
        // Pulling is allowed only while the full-screen loading progress is not showing.
        return !loadingProgressShowing;
    }

    @Override
    protected void setHeaderViewTextSize(int unit, float size) {
        mPullHeaderView.setTextSize(unit, size);
        // Text size and color setters apply to both headers, so the pull and tip texts stay
        // consistent.
        mTipHeaderView.setTextSize(unit, size);
    }

    public void setHeaderTextColor(int color) {
        mPullHeaderView.setHeaderTextColor(color);
        mTipHeaderView.setTextColor(color);
    }

    public void setPullHeaderBackground(int resId) {
        mPullHeaderView.setHeaderBackground(resId);
    }

    public void setHeaderPullStatusLabels(int[] resIds) {
        mPullHeaderView.setPullStatusLabels(resIds);
    }

    @Override
    public abstract boolean isFirstPositionVisible();

    @Override
    public abstract boolean isLastPositionVisible();
}
