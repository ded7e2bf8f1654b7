/*
 * Adds pull-to-refresh behaviour to a ListView through a setting object (a PtrListViewSetting
 * subtype) that subclasses create in initPtrSetting during construction. Touch events go to the
 * setting before the list, and the setting is notified before every adapter swap. The view
 * registers itself as its own scroll listener and relays scroll callbacks to one externally
 * supplied listener. IPtrHandler callbacks become calls on an optional refresh listener and an
 * optional pull-state listener, while the loading, tip and page-number methods forward to the
 * shared setting.
 */
package com.brivezo.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivezo.ptr.core.PtrListViewSetting;

public abstract class PRAbsListView<P extends PtrListViewSetting> extends ListView implements
        AbsListView.OnScrollListener, IPtrHandler {

    /**
     * Assigned once in init; the touch, adapter and forwarding methods dereference it without a
     * null check, so initPtrSetting must not return null.
     */
    protected P mPtrSetting;

    protected IOnRefreshListener mOnRefreshListener;
    protected IOnPullStateListener mOnPullStateListener;

    /**
     * Holds whatever was passed to setOnScrollListener; the list's real listener slot holds this
     * view, which relays to this field.
     */
    private OnScrollListener externalScrollListener;

    public PRAbsListView(Context context) {
        super(context);
        init(context, null);
    }

    public PRAbsListView(Context context, AttributeSet attrs) {
        // Supplies ptrViewStyle as the default style attribute, so theme styling applies when the
        // layout gives no explicit style.
        super(context, attrs, R.attr.ptrViewStyle);
        init(context, attrs);
    }

    public PRAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PRAbsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Runs inside each constructor after the superclass constructor, so initPtrSetting executes
     * before any subclass field initializers and should use only its arguments and this;
     * super.setOnScrollListener is needed because this class's own override only stores an
     * external listener.
     */
    private void init(Context context, AttributeSet attrs) {
        mPtrSetting = initPtrSetting(context, attrs);
        mPtrSetting.onStart();
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.setOnScrollListener(this);
    }

    //////////////////////////// touch event
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: once the setting claims the gesture, the list's own intercept logic is
        // skipped for that event.
        return mPtrSetting.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Non-short-circuit |: the list always receives the event even if the setting consumed it,
        // and the event counts as handled if either did.
        return mPtrSetting.onTouchEvent(ev) | super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Runs while the old adapter is still attached, before the replacement takes effect.
        mPtrSetting.onComplete();
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Leaves the real listener slot untouched; passing null only stops relaying, and this view
        // keeps receiving scroll events.
        externalScrollListener = listener;
    }

    //////////////////////////// scroll event
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Subclasses overriding this must call super, or the external listener stops hearing state
        // changes.
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public final void scrollToHeader() {
        // 通过切换 stackFromBottom 让列表回到顶部
        if (!isStackFromBottom()) {
            setStackFromBottom(true);
        }
        // Runs in both branches, so the list always ends with stackFromBottom false; a list set to
        // stack from the bottom loses that mode here.
        setStackFromBottom(false);
    }

    public final void scrollToSelection(final int position, final int offset) {
        // Deferred with post, so the selection is applied on a later turn of the UI thread's queue
        // rather than during the caller's current work.
        post(new Runnable() {
            @Override
            public void run() {
                setSelectionFromTop(position, offset);
            }
        });
    }

    public final void smoothScrollToSelection(final int position, final int offset) {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollToPositionFromTop(position, offset);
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
    public void onPullToRefresh() {
        if (mOnPullStateListener != null) {
            mOnPullStateListener.onPullStateChanged((byte) 4);
        }
    }

    @Override
    public void onReleaseToRefresh() {
        if (mOnPullStateListener != null) {
            mOnPullStateListener.onPullStateChanged((byte) 3);
        }
    }

    @Override
    public void onRefreshing() {
        // The refresh listener runs before the pull-state listener, and each is null-checked
        // separately, so either may be unset.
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
     * This and the remaining public methods are final and pass straight through, so page number,
     * tips and loading state all live in the setting.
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
        // Forwards to setNoDataLabel despite the different name; the int overload takes a resource
        // id.
        mPtrSetting.setNoDataLabel(resid);
    }

    @Deprecated
    public final void setNoDataTip(String noDataTip) {
        mPtrSetting.setNoDataLabel(noDataTip);
    }

    /**
     * Called from init during construction and must return a non-null setting, because init calls
     * onStart on it immediately.
     */
    protected abstract P initPtrSetting(Context context, AttributeSet attrs);
}
