/*
 * Applies the list variants' pull-to-refresh wiring to a RecyclerViewImprover. The setting built
 * by initPtrSetting sees touch events first and is notified before each adapter swap. Scroll-state
 * changes reach the overridable notifyScrollStateChanged hook through an internal listener that is
 * registered only while the view is attached to a window. IPtrHandler callbacks turn into calls on
 * the optional refresh and pull-state listeners, and the remaining public methods forward to the
 * setting.
 */
package com.brivezo.ptr;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivezo.ptr.core.PtrRecyclerSetting;
import com.brivezo.ptr.rv.RecyclerViewImprover;

public abstract class PRAbsRecyclerView<P extends PtrRecyclerSetting> extends RecyclerViewImprover
        implements IPtrHandler {

    protected P mPtrSetting;
    protected IOnRefreshListener mOnRefreshListener;
    protected IOnPullStateListener mOnPullStateListener;

    /**
     * Overrides only onScrollStateChanged. It is added on attach and removed on detach, so
     * reattaching never registers it twice and no state changes are reported while detached.
     */
    private final OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            notifyScrollStateChanged(recyclerView, newState);
        }
    };

    public PRAbsRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public PRAbsRecyclerView(Context context, AttributeSet attrs) {
        // Passes ptrViewStyle as the default style attribute for inflation without an explicit
        // style.
        super(context, attrs, R.attr.ptrViewStyle);
        init(context, attrs);
    }

    public PRAbsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Called after the superclass constructor, so initPtrSetting runs before subclass field
     * initializers. Unlike the list variants it sets no scroll listener here; forwarding begins on
     * attach.
     */
    private void init(Context context, AttributeSet attrs) {
        mPtrSetting = initPtrSetting(context, attrs);
        mPtrSetting.onStart();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    //////////////////////////// touch event
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the setting intercepts, the RecyclerView's own intercept check is skipped.
        return mPtrSetting.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Single | makes sure super.onTouchEvent runs even when the setting already handled the
        // event.
        return mPtrSetting.onTouchEvent(ev) | super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The setting hears about the change before the new adapter is installed.
        mPtrSetting.onComplete();
        super.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered after super completes the attach; the matching removal is in
        // onDetachedFromWindow.
        addOnScrollListener(internalScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(internalScrollListener);
    }

    /**
     * Empty hook for subclasses, invoked by the internal listener on each scroll-state change
     * while attached.
     */
    protected void notifyScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    //////////////////////////// scroll event
    public void scrollToHeader() {
        // Jumps to adapter position 0 without animation; unlike the list variants, no stacking
        // mode is changed.
        scrollToPosition(0);
    }

    public final void scrollToSelection(final int position, final int offset) {
        // Deferred with post; the cast requires a LinearLayoutManager (or subclass) to be set by
        // the time the runnable runs, or it throws.
        post(new Runnable() {
            @Override
            public void run() {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
            }
        });
    }

    public final void smoothScrollToSelection(final int position) {
        // Takes no offset: the layout manager receives a null state and only brings the position
        // into view.
        post(new Runnable() {
            @Override
            public void run() {
                ((LinearLayoutManager) getLayoutManager()).
                        smoothScrollToPosition(PRAbsRecyclerView.this, null, position);
            }
        });
    }

    //////////////////////////// others
    public final P getSetting() {
        return mPtrSetting;
    }

    public void setIOnRefreshListener(IOnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setIOnPullStateListener(IOnPullStateListener listener) {
        mOnPullStateListener = listener;
    }

    /* ----------------------- IPtrHandler methods ---------------------- */
    @Override
    public void onReleaseToRefresh() {
        // Each of these callbacks passes its own fixed state code to the pull-state listener if
        // one is set.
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

    @Override
    public void onRefreshing() {
        // onRefresh is requested before the state change is reported; both listeners are optional
        // and checked separately.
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
    public void onPullPositionChanged(int scrollY, int deltaY) {
        if (mOnPullStateListener != null) {
            mOnPullStateListener.onPullPositionChange(scrollY, deltaY);
        }
    }

    /**
     * These delegates are final, so subclasses cannot alter how calls reach the setting.
     */
    public final void startLoading() {
        mPtrSetting.startLoading();
    }

    public final void showLoadingProgress() {
        mPtrSetting.showLoadingProgress();
    }

    public final void showNoDataTip() {
        mPtrSetting.showNoDataTip();
    }

    public final void hideNoDataTip() {
        mPtrSetting.hideNoDataTip();
    }

    public final void onRefreshComplete() {
        mPtrSetting.onRefreshComplete();
    }

    public final void resetPageNo() {
        mPtrSetting.resetPageNo();
    }

    public final int getPageNo() {
        return mPtrSetting.getPageNo();
    }

    @Deprecated
    public final void addPageNo() {
        mPtrSetting.addPageNo();
    }

    @Deprecated
    public final void setHasMore(boolean hasMore) {
        mPtrSetting.setHasMore(hasMore);
    }

    @Deprecated
    public final void setLoadingTip(int resid) {
        mPtrSetting.setLoadingTip(resid);
    }

    @Deprecated
    public final void setLoadingTip(String loadingTip) {
        mPtrSetting.setLoadingTip(loadingTip);
    }

    @Deprecated
    public final void setNoDataTip(int resid) {
        // Both overloads forward to setNoDataLabel; this one takes a resource id.
        mPtrSetting.setNoDataLabel(resid);
    }

    @Deprecated
    public final void setNoDataTip(String noDataTip) {
        mPtrSetting.setNoDataLabel(noDataTip);
    }

    /**
     * Runs during construction, before subclass fields exist, and must return non-null because
     * onStart is called on the result.
     */
    protected abstract P initPtrSetting(Context context, AttributeSet attrs);
}
