/*
 * Extends a horizontal scroll view to amplify fling speed and to notice when scrolling has stopped
 * after a finger lift. On ACTION_UP the touch listener posts a delayed check to StopHandler, which
 * polls the scroll offset every 200 ms until two reads match, then calls handleStop on the view.
 * handleStop requests more items only near the right edge and only while hasMore is set and no
 * load is pending. Callers must call onRefreshComplete after each load to allow the next one.
 */
package com.brivezo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.lang.ref.WeakReference;

/**
 * Horizontal scroll view that speeds up flings and, once scrolling stops, asks its listener to load more items when
 * the end is reached and reports the current scroll position.
 */
public class LoadMoreHScrollView extends HorizontalScrollView {
    /**
     * Message code shared by the touch listener and StopHandler, so ACTION_DOWN can cancel pending
     * checks with removeMessages.
     */
    private static final int MSG_CHECK_SCROLL_IDEL = -9983761;
    /**
     * Delay in milliseconds between offset polls; scrolling counts as stopped when two reads this
     * far apart agree.
     */
    private static final long INTERVAL_CHECK_SCROLL_IDEL = 200;
    private StopHandler mHandler = new StopHandler(this);
    private IOnScrollListener mOnScrollListener;
    /**
     * Set when loadMore is requested and cleared only by onRefreshComplete, so a pending load
     * suppresses further requests.
     */
    private boolean isLoadingMore;
    /**
     * Starts false, so no loadMore is requested until setHasMore(true) is called.
     */
    private boolean hasMore;

    public LoadMoreHScrollView(Context context) {
        super(context);
        initView();
    }

    public LoadMoreHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadMoreHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void fling(int velocityX) {
        // Slow flings get the largest boost, and the sign is kept: velocity 800 becomes 2000, 1500
        // becomes 2400, and -3000 becomes -3600.
        double times;
        int absVelocityX = Math.abs(velocityX);
        if (absVelocityX < 1000) {
            times = 2.5;
        } else if(absVelocityX < 2000){
            times = 1.6;
        } else {
            times = 1.2;
        }
        super.fling((int)(velocityX * times));
    };

    private static class StopHandler extends Handler {

        /**
         * Held weakly so delayed messages do not keep the view alive; once the view is cleared, a
         * check does nothing.
         */
        private WeakReference<LoadMoreHScrollView> mScrollView;
        /**
         * Offset read at the previous poll; it starts at 0 and is kept across gestures.
         */
        private int lastX = 0;

        public StopHandler(LoadMoreHScrollView sv) {
            mScrollView = new WeakReference<LoadMoreHScrollView>(sv);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CHECK_SCROLL_IDEL) {
                if(mScrollView != null && mScrollView.get() != null){
                    final LoadMoreHScrollView sv = mScrollView.get();
                    // Equal reads mean the view did not move during the last interval; otherwise
                    // the check is re-posted and the new offset is recorded for the next
                    // comparison.
                    if (lastX == sv.getScrollX()) {
                        sv.handleStop(sv);
                    } else {
                        this.sendMessageDelayed(obtainMessage(MSG_CHECK_SCROLL_IDEL, sv),
                                INTERVAL_CHECK_SCROLL_IDEL);
                        lastX = sv.getScrollX();
                    }
                }
            }
        }
    }

    /**
     * loadMore is requested at most once until onRefreshComplete, while updateVisibleItem runs on
     * every detected stop.
     */
    private void handleStop(Object o) {
        LoadMoreHScrollView sv = (LoadMoreHScrollView) o;
        if (isLoadMore()) {
            if (mOnScrollListener != null && !isLoadingMore && hasMore) {
                isLoadingMore = true;
                mOnScrollListener.loadMore(sv);
            }
        }
        int currentX = sv.getScrollX();
        if(mOnScrollListener != null){
            mOnScrollListener.updateVisibleItem(currentX);
        }
    }

    private void initView() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch cancels any pending idle check, so a stop is not reported in the
                    // middle of a drag.
                    mHandler.removeMessages(MSG_CHECK_SCROLL_IDEL);
                    break;
                case MotionEvent.ACTION_UP:
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_SCROLL_IDEL, INTERVAL_CHECK_SCROLL_IDEL);
                    break;
                }
                // Returning false lets the scroll view still handle the touch itself.
                return false;
            }
        });
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void onRefreshComplete() {
        this.isLoadingMore = false;
    }

    /**
     * The end counts as reached when the viewport's right edge is within 30 pixels of the content
     * end; for example width 300, scrollX 700 and range 1000 give 1000 >= 970, so true.
     */
    public boolean isLoadMore() {
        int itemWidth = this.getWidth();
        int currentX = getScrollX();
        int totalWidth = computeHorizontalScrollRange();
        currentX += itemWidth;
        if (currentX >= totalWidth - 30) {
            return true;
        } else {
            return false;
        }
    }

    public void setIOnScrollListener(IOnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    public static interface IOnScrollListener {

        public void loadMore(LoadMoreHScrollView v);
        
        public void updateVisibleItem(int currentX);
    }

}
