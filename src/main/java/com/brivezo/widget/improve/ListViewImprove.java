/*
 * ListView that keeps its own scroll listener installed for good and forwards every event to a
 * single listener supplied by the caller. When the bound adapter is an AdapterBase, the internal
 * listener turns its load-from-cache flag on while the list scrolls and off once scrolling goes
 * idle, before forwarding the state change. It also offers a helper that relays the list out from
 * the top.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivezo.ptr.adapter.AdapterBase;

public class ListViewImprove extends ListView {

    protected AdapterBase<?> mAdapterLoadCache;
    private InternalScrollListener mInternalScrollListener;

    public ListViewImprove(Context context) {
        super(context);
        init();
    }

    public ListViewImprove(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ListViewImprove(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mInternalScrollListener = new InternalScrollListener();
        // Installed through super so the override below does not store it as the caller's
        // delegate.
        super.setOnScrollListener(mInternalScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // While the superclass constructor runs, init has not run and this field is null, so a
        // listener set then goes straight to ListView; afterwards the caller's listener becomes
        // the delegate and replaces any earlier one.
        if (mInternalScrollListener != null) {
            mInternalScrollListener.mOnScrollListener = listener;
        } else {
            super.setOnScrollListener(listener);
        }
    }

    public void scrollToHeader() {

        // ListView reacts only when the stacking flag actually changes, so it is set to true when
        // needed and then cleared, leaving a layout stacked from the top.
        if(!isStackFromBottom()){
            setStackFromBottom(true);
        }

        setStackFromBottom(false);
    }

    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // Any other adapter, or null, clears the reference so an earlier AdapterBase is no longer
        // toggled.
        if (adapter != null && adapter instanceof AdapterBase<?>) {
            mAdapterLoadCache = (AdapterBase<?>) adapter;
        } else {
            mAdapterLoadCache = null;
        }
    }

    private class InternalScrollListener implements OnScrollListener {

        private OnScrollListener mOnScrollListener;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (mAdapterLoadCache != null) {
                // Touch scrolling and flinging both count as non-idle and turn cache loading on.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mAdapterLoadCache.setLoadFromCache(false);
                } else {
                    mAdapterLoadCache.setLoadFromCache(true);
                }
            }

            if (mOnScrollListener != null)
                mOnScrollListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            if (mOnScrollListener != null)
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

}
