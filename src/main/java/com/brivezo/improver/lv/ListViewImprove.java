/*
 * Wraps ListView so that the constructors install one internal scroll listener that stays
 * registered. A listener set from outside only becomes its delegate. Each event reaches that
 * delegate first, then the overridable notifyScroll or notifyScrollStateChanged hook, and state
 * changes finally reach the PtrScrollMonitor listener. The two pause flags decide whether touch
 * scrolls and flings are passed on to that listener.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewImprove extends ListView {

    private final String logTag = "widget." + this.getClass().getSimpleName();

    /**
     * Both start true in init; idle is always passed on, touch scrolling and flinging only while
     * their flag is true.
     */
    private boolean pauseImageEnabled;
    private boolean pauseImageOnFling;
    private InternalScrollListener scrollListener;

    public ListViewImprove(Context context) {
        this(context, null);
    }

    public ListViewImprove(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewImprove(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        pauseImageEnabled = true;
        pauseImageOnFling = true;
        initScrollListener();
    }

    /**
     * 初始时存在内部的滚动监听<br>
     * 用于处理，在其他scroll listener 之前触发滚动监听后的回调方法
     */
    private void initScrollListener() {
        scrollListener = new InternalScrollListener();
        // Uses the superclass setter, since the override below only stores a delegate and would
        // leave the view with no listener.
        super.setOnScrollListener(scrollListener);
    }

    /**
     * 滚动触发后的方法
     * 
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    protected void notifyScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 滚动状态改变触发后的方法
     * 
     * @param scrollState
     */
    public void notifyScrollStateChanged(int scrollState) {
    }

    /**
     * Ends with stack-from-bottom off; when it was off it is turned on first, so the final call is
     * a real change.
     */
    public void scrollToHeader() {
        if (!isStackFromBottom()) {
            setStackFromBottom(true);
        }
        setStackFromBottom(false);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The internal listener stays registered; null just drops the outside listener.
        this.scrollListener.delegate = l;
    }

    public void setPauseImageEnable(boolean pause, boolean pauseOnFling) {
        this.pauseImageEnabled = pause;
        this.pauseImageOnFling = pauseOnFling;
    }

    class InternalScrollListener implements OnScrollListener {

        private OnScrollListener delegate;

        private InternalScrollListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // Unlike the expandable variant, this hook gets no view argument; subclasses such as
            // ScrollbarPanelListView override it.
            notifyScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }

            notifyScrollStateChanged(scrollState);

            // Fetched on each state change, so the most recently registered listener receives it;
            // if none is set, nothing further runs.
            PtrScrollMonitor.PtrScrollListener mPtrScrollListener = PtrScrollMonitor.getInstance()
                    .getListener();
            if (mPtrScrollListener != null) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mPtrScrollListener.onScrollIdled();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (pauseImageEnabled) {
                        mPtrScrollListener.onScrollStarted();
                    }
                } else if (scrollState == SCROLL_STATE_FLING) {
                    if (pauseImageOnFling) {
                        mPtrScrollListener.onScrollFling();
                    }
                }
            }
        }

    }
}
