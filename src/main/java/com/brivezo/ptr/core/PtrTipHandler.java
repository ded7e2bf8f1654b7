/*
 * Base for handlers that own a TipHeader, which fills the list area with a loading, no-data or
 * no-network state. Requests that arrive before the view has a height are stored in pending flags.
 * measureRunnable, posted from the constructor, applies a pending height or loading progress and
 * then sets isMeasured, and applyPendingTip later shows any deferred tip. Subclasses supply
 * calcTipHeaderHeight, which returns 0 while the view has no height. The chainable setters forward
 * text, drawables and listeners to tipHeader.
 */
package com.brivezo.ptr.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.ptr.IPtrHandler;
import com.brivezo.ptr.util.PtrLogger;
import com.brivezo.ptr.util.PtrUtils;
import com.brivezo.ptr.view.TipHeader;

/**
 * 【ListView与其Header、Footer结合设置】
 * <p/>
 * 实现下拉刷新、上拉刷新的最基本功能
 *
 * @see android.widget.ListView
 */
public abstract class PtrTipHandler<T extends View> extends BasePtrHandler {
    private static final String TAG = "PtrTipHandler";

    /**
     * 特殊状态Header，用于处理无数据、无网络等状态
     */
    TipHeader tipHeader;
    T mPtrView;

    /**
     * 计算TipHeader高度时额外减去的高度
     */
    int tipHeightReduce;

    /**
     * 是否已经向mPtrView添加过TipHeader
     */
    boolean isTipHeaderAdded;

    /**
     * Tip requests made while isDone() was false, shown later by applyPendingTip.
     */
    private boolean pendingNoDataTip;
    private boolean pendingNoNetworkTip;
    private boolean pendingLoadingProgress;

    /**
     * Set while the view has not been measured and a computed height of 0 could not be applied
     * yet.
     */
    private boolean pendingTipHeightUpdate;
    /**
     * Once true, a height of 0 is applied directly instead of being deferred.
     */
    private boolean isMeasured;

    /**
     * measureRunnable is queued with post rather than run here, so the tip height is computed on a
     * later pass of the view's message queue, when the view can have a height.
     */
    @SuppressWarnings("all")
    PtrTipHandler(Context context, AttributeSet attrs,
                  T ptrView, IPtrHandler handler,
                  int listener) {
        super(context, attrs, handler, listener);

        mPtrView = ptrView;

        // 创建特殊状态Header
        tipHeader = new TipHeader(context, attrs);
        tipHeader.hideTip();
        tipHeader.setOnRefreshClickListener(refreshClickListener);

        // 视图布局完成后处理尚未完成的TipHeader设置
        mPtrView.post(measureRunnable);
    }

    //////////////////////////////////////////////////////////////////////
    // 公共方法

    /**
     * 开始刷新，开始显示进度条，回调{@link IPtrHandler#onRefreshing()}方法刷新数据。
     */
    @SuppressWarnings("unused")
    public void startLoading() {
        // Shows progress first, then asks the handler to refresh.
        showLoadingProgress();

        handler.onRefreshing();
    }

    /**
     * 显示正在刷新进度条
     */
    public void showLoadingProgress() {
        // A height of 0 before measurement defers the progress to measureRunnable. After
        // measurement, even a height of 0 is applied. state becomes 2 in both cases.
        int height = calcTipHeaderHeight();
        if (height == 0 && !isMeasured) {
            pendingLoadingProgress = true;
        } else {
            pendingLoadingProgress = false;
            tipHeader.setHeight(height);
            tipHeader.showLoadingProgress();
        }
        hideLoadMoreFooter();
        loadMorePending = false;
        state = 2;
    }

    /**
     * 是否正在显示加载进度条
     *
     * @return 是否正在显示加载进度条
     */
    @SuppressWarnings("unused")
    public final boolean isShowLoadingProgress() {
        return tipHeader.isShowingProgress();
    }

    /**
     * 显示无数据Tip
     */
    public void showNoDataTip() {
        // While isDone() is false the tip is only remembered, and applyPendingTip shows it later.
        // The load-more footer is hidden either way.
        if (!isDone()) {
            pendingNoDataTip = true;
        } else {
            pendingNoDataTip = false;

            // 显示TipHeader
            tipHeader.showNoDataTip();
            updateTipHeaderHeight();
        }

        hideLoadMoreFooter();
    }

    /**
     * 显示加载失败Tip
     */
    public void showNoNetworkTip() {
        if (!isDone()) {
            pendingNoNetworkTip = true;
        } else {
            pendingNoNetworkTip = false;

            // 显示TipHeader
            tipHeader.showNoNetworkTip();
            updateTipHeaderHeight();
        }

        hideLoadMoreFooter();
    }

    /**
     * 隐藏所有Tip标签
     *
     * @return 当前对象，为了方便链式调用函数
     */
    @SuppressWarnings("unused")
    public final PtrTipHandler<T> hideNoDataTip() {
        tipHeader.hideTip();
        return this;
    }

    /**
     * 刷新TipHeaderView高度，请注意，这里必须是PTR-View有高度之后再调用，
     * 否则不会生效。
     */
    @SuppressWarnings("unused")
    public final void refreshTipHeaderHeight() {
        // A height of 0 is ignored here, so calling this before layout leaves the current height
        // in place.
        int height = calcTipHeaderHeight();
        if (height > 0) {
            tipHeader.setHeight(height);
        }
    }

    /**
     * 设置Header/Footer针对文本颜色
     *
     * @param textColor 文本颜色
     */
    @Override
    public PtrTipHandler<T> setHeaderFooterTextColor(int textColor) {
        super.setHeaderFooterTextColor(textColor);
        tipHeader.setTextColor(textColor);

        return this;
    }

    @Override
    protected void setLoadingMoreState() {
        super.setLoadingMoreState();

        // Progress is hidden so the full-area loading view does not stay up while more items load.
        tipHeader.hideLoadingProgress();
    }

    boolean canPull() {
        // Pulling is blocked while the full-area progress is showing or pull refresh is disabled.
        return !isShowLoadingProgress() && isPullRefreshEnabled();
    }

    final void applyPendingTip() {
        // Deferred progress is dropped, not shown. If both tips are pending, no-data wins and the
        // no-network flag stays set.
        pendingLoadingProgress = false;

        if (pendingNoDataTip) {
            pendingNoDataTip = false;

            // 显示TipHeader
            tipHeader.showNoDataTip();
            updateTipHeaderHeight();
        } else if (pendingNoNetworkTip) {
            pendingNoNetworkTip = false;

            // 显示TipHeader
            tipHeader.showNoNetworkTip();
            updateTipHeaderHeight();
        }

        tipHeader.hideLoadingProgress();
    }

    private void updateTipHeaderHeight() {
        // Before measurement, a height of 0 is deferred to measureRunnable; otherwise it is
        // applied immediately.
        int height = calcTipHeaderHeight();
        if (height == 0 && !isMeasured) {
            pendingTipHeightUpdate = true;
        } else {
            tipHeader.setHeight(height);
            pendingTipHeightUpdate = false;
        }
        if (PtrLogger.isEnable()) {
            PtrLogger.i(TAG, "set TipHeader height: " + height);
        }
    }

    private Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            if (PtrLogger.isEnable()) {
                PtrLogger.i(TAG, "*** measured PtrView MeasuredHeight: " +
                        mPtrView.getMeasuredHeight() + ", Height: " + mPtrView.getHeight());
            }
            // A pending height update takes priority; in that case pendingLoadingProgress is left
            // set and not applied here.
            if (pendingTipHeightUpdate) {
                pendingTipHeightUpdate = false;
                int height = calcTipHeaderHeight();
                tipHeader.setHeight(height);
            } else if (pendingLoadingProgress) {
                pendingLoadingProgress = false;
                int height = calcTipHeaderHeight();
                tipHeader.setHeight(height);
                tipHeader.showLoadingProgress();
            }
            isMeasured = true;
        }
    };

    private TipHeader.OnRefreshClickListener refreshClickListener =
            new TipHeader.OnRefreshClickListener() {
        @Override
        public void onRefreshClick() {
            // Tapping refresh on a tip restarts loading: progress is shown and the handler's
            // onRefreshing is called.
            startLoading();
        }
    };

    //////////////////////////////////////////////////////////////////////
    // 抽象方法

    /**
     * 子类具体实现，计算TipHeaderView高度。PTR-View没有高度时返回0。
     */
    protected abstract int calcTipHeaderHeight();

    //////////////////////////////////////////////////////////////////////
    // 链式风格调用函数

    /*
     * Set String for loading view
     */

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setLoadingTip(int loadingTipResId) {
        tipHeader.setLoadingText(PtrUtils.getString(mContext, loadingTipResId));
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setLoadingTip(String loadingTipStr) {
        tipHeader.setLoadingText(loadingTipStr);
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoDataLabel(int resId) {
        tipHeader.setNoDataLabel(PtrUtils.getString(mContext, resId));
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoDataLabel(String str) {
        tipHeader.setNoDataLabel(str);
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoDataContent(int resId) {
        tipHeader.setNoDataContent(PtrUtils.getString(mContext, resId));
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoDataContent(String str) {
        tipHeader.setNoDataContent(str);
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoDataLink(int resId) {
        tipHeader.setNoDataLink(PtrUtils.getString(mContext, resId));
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoDataLink(String str) {
        tipHeader.setNoDataLink(str);
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoDataClickListener(View.OnClickListener listener) {
        tipHeader.setNoDataTipClickListener(listener);
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoNetTipClickListener(View.OnClickListener listener) {
        tipHeader.setNoNetTipClickListener(listener);
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoDataAndNetTipClickListener(View.OnClickListener listener) {
        tipHeader.setNoDataAndNetTipClickListener(listener);
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoNetworkLabel(int resId) {
        tipHeader.setNoNetworkLabel(PtrUtils.getString(mContext, resId));
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoNetworkLabel(String str) {
        tipHeader.setNoNetworkLabel(str);
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoNetworkContent(int resId) {
        tipHeader.setNoNetworkContent(PtrUtils.getString(mContext, resId));
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoNetworkContent(String str) {
        tipHeader.setNoNetworkContent(str);
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoNetworkLink(int resId) {
        tipHeader.setNoNetworkLink(PtrUtils.getString(mContext, resId));
        return this;
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setNoNetworkLink(String str) {
        tipHeader.setNoNetworkLink(str);
        return this;
    }

    @SuppressWarnings("unused")
    public void setNoNetTipDrawable(Drawable drawable) {
        tipHeader.setNoNetTipDrawable(drawable);
    }

    @SuppressWarnings("unused")
    public void setNoDataTipDrawable(Drawable drawable) {
        tipHeader.setNoDataTipDrawable(drawable);
    }

    @SuppressWarnings("unused")
    public final PtrTipHandler<T> setTipHeaderHeightReduce(int tipHeightReduce) {
        // Only calcTipHeaderHeight implementations that subtract this value use it, and the tip
        // keeps its current height until it is recalculated.
        this.tipHeightReduce = tipHeightReduce;
        return this;
    }
}
