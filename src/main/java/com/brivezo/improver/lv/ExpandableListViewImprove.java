/*
 * Adds an optional fixed pixel height and one internal scroll listener to ExpandableListView; the
 * constructors install that listener and it stays registered. A listener set from outside only
 * becomes the internal listener's delegate. Each scroll event goes to that delegate first, then to
 * the overridable notifyScroll and notifyScrollStateChanged hooks. State changes then go on to the
 * PtrScrollMonitor listener, with the two pause flags gating touch and fling events.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

public class ExpandableListViewImprove extends ExpandableListView {

    private final String logTag = "widget." + this.getClass().getSimpleName();

    /**
     * Fixed height in pixels; 0 or less keeps the height spec that the layout passes in.
     */
    private int listHeight;
    /**
     * Both flags start true in init; idle is always reported to the monitor listener, but touch
     * scrolling and flinging only while their flag is true.
     */
    private boolean pauseImageEnabled;
    private boolean pauseImageOnFling;
    private InternalScrollListener scrollListener;

    public ExpandableListViewImprove(Context context) {
        this(context, null);
    }

    public ExpandableListViewImprove(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableListViewImprove(Context context, AttributeSet attrs, int defStyle) {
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
        // Calls the superclass setter directly, because this class's override only stores a
        // delegate and would never register anything with the view.
        super.setOnScrollListener(scrollListener);
    }

    /**
     * 滚动触发后的方法
     * 
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    protected void notifyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    /**
     * 滚动状态改变触发后的方法
     * 
     * @param scrollState
     */
    public void notifyScrollStateChanged(int scrollState) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeightSpec = heightMeasureSpec;
        if (listHeight > 0) {
            // Example: after setListHeight(600) the list is measured as exactly 600 px, whatever
            // its parent asked for.
            measureHeightSpec = MeasureSpec.makeMeasureSpec(listHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, measureHeightSpec);
    }

    /**
     * Always ends with stack-from-bottom off; if it was already off it is first switched on, so
     * that the last call is a real change of the setting.
     */
    public void scrollToHeader() {
        if (!isStackFromBottom()) {
            setStackFromBottom(true);
        }
        setStackFromBottom(false);
    }

    /**
     * list的剧固定的高度<br>
     * <b>注意：</b>需要设置为固定的pxel值
     * 
     * @param h
     */
    public void setListHeight(int h) {
        listHeight = h;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only the delegate is replaced, so the hooks and monitor callbacks keep firing; null
        // removes the outside listener.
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

            notifyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }

            notifyScrollStateChanged(scrollState);

            // Looked up on every state change, so the listener registered last gets the event;
            // with none registered nothing more is done.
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
