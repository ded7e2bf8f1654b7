/*
 * RecyclerView with a linear layout whose first item works as a stretchable header spacer, linked
 * to the container through IOnHeaderUpdateListener, which must be set before any touch, fling or
 * size change. While dragging, onTouchEvent turns finger movement into pixel deltas, and
 * adjustHeader resizes item 0 between the base and maximum header heights and reports its bottom
 * to the container. On release, fling either snaps the header back with ViewScroller, which also
 * starts a refresh when pulled to the maximum, or runs ViewFling, which keeps resizing the header
 * frame by frame. Each ViewFling frame also asks the RefreshAdapter for more data once the last
 * item is attached.
 */
package com.brivezo.widget.prh;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.brivezo.ptr.IOnRefreshListener;

public class PRHRecyclerView extends RecyclerView {

    private static final int MAX_SCROLL_DURATION = 1000;
    /**
     * Ease-out curve (t-1)^5+1: at t=0 it gives 0, at t=0.5 about 0.969, at t=1 it gives 1, so
     * most of the movement happens early.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * -1 until the first ACTION_DOWN records a pointer.
     */
    private int activePointerId = -1;

    /**
     * Cleared by every intercept or touch event and set again in fling; ViewFling only snaps the
     * header back when no touch has come in since the fling began.
     */
    private boolean allowIntercept = true;
    private int downY;
    private IOnHeaderUpdateListener headerUpdateListener;

    protected RefreshAdapter mRefreshAdapter;
    private int lastY;

    private int maxFlingVelocity;
    private int minFlingVelocity;

    private boolean snapping = false;
    private ViewScroller viewScroller = new ViewScroller();
    private boolean flinging = false;
    private ViewFling viewFling = new ViewFling();
    IOnRefreshListener refreshListener;
    private int touchSlop; // base on the value scroll state

    public PRHRecyclerView(Context context) {
        super(context);
        init();
    }

    public PRHRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PRHRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * decelerate algorithm to calculate deceleration
     *
     * @param dis
     * @return
     */
    private float influence(float dis) {
        // Maps a ratio 0..1 to about -0.233..+0.233, so the distance computed from it runs from
        // about 0.77 to 1.23 of half the container size.
        return (float) Math
                .sin((float) ((dis - 0.5f) * 0.4712389167638204));
    }

    /**
     * compute duration to bounce back by now distance and velocity
     *
     * @param dx
     * @param dy
     * @param xVelocity
     * @param yVelocity
     * @return
     */
    private int computeDuration(int dx, int dy, int xVelocity, int yVelocity) {
        // With nonzero velocity the duration is 4 * round(1000 * distance / velocity) ms; with
        // none, (|delta| / size + 1) * 300 ms, e.g. dy -420 in a 1200 px view gives 1.35 * 300 =
        // 405 ms. Both results are capped at MAX_SCROLL_DURATION.
        int duration;
        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        // The larger axis decides whether width or height is the reference size.
        boolean horizontal = absDx > absDy;
        int velocity = (int) Math
                .sqrt(xVelocity * xVelocity + yVelocity * yVelocity);
        int delta = (int) Math.sqrt(dx * dx + dy * dy);
        int containerSize = horizontal ? getWidth() : getHeight();
        int halfContainerSize = containerSize / 2;
        float distanceRatio = Math.min(1f, 1.0f * delta / containerSize);
        float distance = halfContainerSize + halfContainerSize
                * influence(distanceRatio);
        if (velocity > 0) {
            duration = 4 * Math
                    .round(1000 * Math.abs(distance / velocity));
        } else {
            float absDelta = (horizontal ? absDx : absDy);
            duration = (int) (((absDelta / containerSize) + 1) * 300);
        }
        duration = Math.min(duration, MAX_SCROLL_DURATION);

        return duration;
    }

    /**
     * adjust Header and ListView(first child view)
     *
     * @param scrollY try to change Header and first child view scrollY
     */
    private void adjustHeader(int scrollY, View view) {
        // Resizes item 0 by scrollY px: old height 300 with dy 50 and a maximum of 440 gives 350,
        // and dy 200 gives 440. Results are kept within the base and maximum heights, and scrollY
        // 0 changes nothing. With no first item, the container is told 0 instead.
        int orgVertical = headerUpdateListener.getHeaderHeight();
        if (view == null) {
            headerUpdateListener.updateHeader(0);
        } else {
            int height = view.getBottom();
            int maxVertical = headerUpdateListener.getMaxHeaderHeight();
            int oldHeight = view.getLayoutParams().height; // get old value, not use getScrollY(): async
            if (scrollY != 0) {
                int changedY = oldHeight;
                // During a fling, positive deltas do not grow the header; only shrinking applies.
                changedY = flinging && scrollY > 0 ? changedY : oldHeight + scrollY;

                changedY = changedY <= maxVertical ? changedY : maxVertical;
                changedY = changedY > orgVertical ? changedY : orgVertical;

                // Reports the bottom from before the new height is laid out, because layout
                // happens later.
                headerUpdateListener.updateHeader(height);

                if (oldHeight != changedY) {
                    view.getLayoutParams().height = changedY;
                }
                requestLayout(); // is async method, so use oldHeight
            }
        }
    }

    /**
     * @param ev handle multitouch
     */
    private void handlePointerUp(MotionEvent ev) {
        // If the lifted pointer was the tracked one, tracking moves to the other of the first two
        // pointers and lastY restarts there, so the next move gives no jump.
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            lastY = (int) (MotionEventCompat.getY(ev, newPointerIndex) + 0.5F);
        }
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));

        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    /**
     * The adapter is marked refreshing at once so repeated triggers are ignored, and onRefresh
     * runs 50 ms later on the UI thread.
     */
    private void triggerRefresh() {
        if (null != refreshListener) {
            if (null != mRefreshAdapter && !mRefreshAdapter.isRefreshing()) {
                mRefreshAdapter.setRefreshing();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListener.onRefresh();
                    }
                }, 50);
            }
        }
    }

    /**
     * Unlike triggerRefresh, this does not check isRefreshing or null; its caller in ViewFling
     * checks both.
     */
    private void triggerLoadMore() {
        if (null != refreshListener) {
            mRefreshAdapter.setRefreshing();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.loadMore();
                }
            }, 50);
        }
    }

    /**
     * @return safe get first view bottom, prevent NPE
     */
    private int getFirstViewBottom() {
        // Item 0 is not attached once it scrolls off, and then 0 is returned.
        View firstView = getLayoutManager().findViewByPosition(0);
        if (firstView != null) {
            return firstView.getBottom();
        }
        return 0;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * Runs the superclass fling first and returns its result unchanged; the header handling below
     * runs either way.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean result = super.fling(velocityX, velocityY);
        flinging = false;
        allowIntercept = true;

        // Below the minimum becomes 0, then clamped to the maximum either way: with a minimum of
        // 50 and a maximum of 8000, 30 gives 0 and -9000 gives -8000.
        velocityY = Math.abs(velocityY) < minFlingVelocity ? 0 : velocityY;
        velocityY = Math.max(-maxFlingVelocity, Math.min(velocityY, maxFlingVelocity));

        if (velocityY != 0) {
            int headerHeight = headerUpdateListener.getHeaderHeight();
            // A first item bottom at or below the base header height means the header is
            // stretched, so it is snapped back instead of flung.
            if (getFirstViewBottom() >= headerHeight) { // go snap
                viewScroller.snapBack();
                Log.e("fling", "Release");
            } else {
                flinging = true;
                viewFling.fling(0, velocityY);
                Log.e("fling", "fling");
            }
        } else { // not fling
            viewScroller.snapBack();
            Log.e("fling", "Release");
        }
        return result;
    }

    /**
     * True only while item 0 is attached as a child, even if only part of it is on screen.
     */
    public boolean isFistPosition() {
        if (getChildCount() >= 1) {
            return getLayoutManager().findViewByPosition(0) != null;
        }
        return false;
    }

    /** the last view is displayed;
     * 因为最后一个位置(position=getAdapter().getItemCount() - 1)的View可能一开始因为RecyclerView的高度不够没有添加到这个RecyclerView
     * child里面, 第一个位置也有类似的问题*/
    public boolean isLast() {
        // Unlike isLastPosition, this also requires the last item's bottom to be no lower than
        // this view's bottom.
        boolean result = false;
        if( getChildCount() >= 1 ) {
            int lastPosition = getAdapter().getItemCount() - 1;
            View lastView = getLayoutManager().findViewByPosition(lastPosition);
            if( lastView != null && lastView.getBottom() <= getBottom() ) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True as soon as the last item is attached, even if only partly visible; getAdapter must be
     * set when children exist.
     */
    public boolean isLastPosition() {
        boolean result = false;
        if( getChildCount() >= 1 ) {
            int lastPosition = getAdapter().getItemCount() - 1;
            View lastView = getLayoutManager().findViewByPosition(lastPosition);
            if( lastView != null ) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Only records pointer and start positions, so onTouchEvent has correct values even when the
     * gesture started over a child; whether to intercept is left to the superclass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean canScrollVertically = getLayoutManager().canScrollVertically();
        int action = MotionEventCompat.getActionMasked(ev);
        int actionIndex = MotionEventCompat.getActionIndex(ev);
        allowIntercept = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastY = (int) (ev.getY() + 0.5f);
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = MotionEventCompat.findPointerIndex(ev,
                        activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }

                final int curY = (int) (MotionEventCompat
                        .getY(ev, pointerIndex) + 0.5f);
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int yDiff = curY - downY;
                    if (canScrollVertically && Math.abs(yDiff) > touchSlop) {
                        // lastY moves to the edge of the slop so the first drag delta leaves out
                        // the slop: downY 500, slop 16 and curY 540 give lastY 516.
                        lastY = downY + (yDiff < 0 ? -1 : 1)
                                * touchSlop;
                    }
                }
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:
                activePointerId = MotionEventCompat
                        .getPointerId(ev, actionIndex);
                lastY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
                downY = lastY;
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
            default:
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRefreshAdapter != null) {
            // The loading area gets the view height minus the base header height.
            mRefreshAdapter.updateLoadHeight(h - headerUpdateListener.getHeaderHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        allowIntercept = false;

        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastY = (int) (ev.getY() + 0.5f);
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                if (pointerIndex < 0) {
                    return false;
                }

                final int currentY = (int) (MotionEventCompat.getY(ev, pointerIndex) + 0.5f);

                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int yDiff = currentY - downY;
                    if (Math.abs(yDiff) > touchSlop) {
                        lastY = downY + (yDiff < 0 ? -1 : 1) * touchSlop;
                    }
                }

                // Only a real drag resizes the header; a finger moving down gives a positive dy,
                // which grows item 0. flinging is cleared so growth is allowed.
                if (getScrollState() == SCROLL_STATE_DRAGGING) {
                    flinging = false;
                    int dy = currentY - lastY;
                    View child = getLayoutManager().findViewByPosition(0);
                    if (dy != 0) {
                        adjustHeader(dy, child);
                    }
                }
                // Updated on every move so each step passes only the change since the last event.
                lastY = currentY;
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                lastY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
                downY = lastY;
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 手指抬起后弹上去到最后一个位置只显示Header和一个Item, 这样才能正确判断最后一个Item是否显示出来**/
    public void release() {
        // Fits the list to the header bottom: above the minimum, item 1 is placed at offset
        // scrollY; at the minimum, it is placed at the minimum only if item 0 reaches that far.
        // Without item 0, currentBottom is -1 and the second branch does nothing.
        int scrollY = headerUpdateListener.getScrollVertical();
        View firstView = getLayoutManager().findViewByPosition(0);
        int currentBottom = firstView == null ? -1 : firstView.getBottom();

        // The cast holds because init installs a LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)getLayoutManager();
        if( scrollY > headerUpdateListener.getMinScrollVertical() ) {
            linearLayoutManager.scrollToPositionWithOffset(1, scrollY);
        }

        if( scrollY == headerUpdateListener.getMinScrollVertical() ) {
            if( currentBottom >= scrollY ) { // firstView bottom is at or below the header bottom
                linearLayoutManager.scrollToPositionWithOffset(1, headerUpdateListener.getMinScrollVertical());
                if( isLast() ) { // list view scrolled to its end
                    headerUpdateListener.updateHeader(currentBottom);
                }
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type leaves the previous refresh adapter in place.
        if (null != adapter && adapter instanceof RefreshAdapter) {
            mRefreshAdapter = (RefreshAdapter) adapter;
        }
    }

    public void setIOnHeaderUpdateListener(IOnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
    }

    public void setIOnRefreshListener(IOnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // Keeps this class's touchSlop in step with the slop the superclass uses to start a drag.
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            case TOUCH_SLOP_DEFAULT:
            default:
                touchSlop = vc.getScaledTouchSlop();
                break;
        }
    }

    @Override
    public void stopScroll() {
        super.stopScroll();
        // Also stops the header fling, which the superclass knows nothing about.
        viewFling.stop();
    }

    /**
     * Implemented by PRHContainer, which owns the header sizes this view reads.
     */
    public interface IOnHeaderUpdateListener { // Parent listener: PRHViewPage

        /** Header和ViewPage的间距**/
        int getHeaderHeight();

        /** 顶部滑动的最大值: 最大值则Header的Height固定不再增加**/
        int getMaxHeaderHeight();

        /** 顶部滑动最小值**/
        int getMinScrollVertical();

        /** 对应PRHRecycleView bottom property**/
        int getScrollVertical();

        /** notify header height is changed by pull up event**/
        void updateHeader(int vertical);
    }

    /**
     * 通过动画将Header反弹回去
     */
    class ViewScroller implements Runnable {
        /**
         * Drives the header back to its base height with an animation.
         */
        private int lastScrollY; // base value for scroll
        private ScrollerCompat scroller;

        public ViewScroller() {
            scroller = ScrollerCompat.create(getContext(), SCROLL_INTERPOLATOR);
        }

        /**
         * Always animates the full range headerHeight - max (e.g. 300 - 580 = -280) from 0;
         * adjustHeader clamps at the base height, so a less stretched header simply stops early. A
         * refresh starts if the container reached the maximum.
         */
        private void snapBack() {
            snapping = true;
            scroller.abortAnimation();

            int verticalValue = headerUpdateListener.getScrollVertical();
            int headerHeight = headerUpdateListener.getHeaderHeight();
            int maxVerticalValue = headerUpdateListener.getMaxHeaderHeight();
            int roundedY = headerHeight - maxVerticalValue;
            int duration = computeDuration(0, roundedY, 0, 0);
            lastScrollY = 0; // calc by myself, not use View scroll method

            if (roundedY != 0) {
                scroller.startScroll(0, 0, 0, roundedY, duration);
                schedule();
            }

            // pulled to the max header height, refresh
            if (mRefreshAdapter != null && !mRefreshAdapter.isRefreshing() && verticalValue >= maxVerticalValue) {
                triggerRefresh();
            }
        }

        public void schedule() {
            ViewCompat.postOnAnimation(PRHRecyclerView.this, this);
        }

        @Override
        public void run() {
            // Each frame passes only the change since the last frame to adjustHeader, and it
            // reschedules until the final Y is reached.
            ScrollerCompat scroller = this.scroller;
            View firstView = getLayoutManager().findViewByPosition(0);
            if (scroller.computeScrollOffset() && !scroller.isFinished()) {
                int newY = scroller.getCurrY();
                int dy = newY - lastScrollY;
                Log.e("ViewScrollerdy", dy + "");
                lastScrollY = newY;
                adjustHeader(dy, firstView);

                if (lastScrollY != scroller.getFinalY()) {
                    schedule();
                } else {
                    snapping = false;
                }
            }
        }
    }

    /**
     * Continues a release whose first item was above the base header height, resizing the header
     * each frame from fling physics.
     */
    class ViewFling implements Runnable {
        private int lastScrollY;
        private ScrollerCompat scroller;

        public ViewFling() {
            scroller = ScrollerCompat.create(getContext(), SCROLL_INTERPOLATOR);
        }

        private void stop() {
            removeCallbacks(this);
            scroller.abortAnimation();
        }

        public void schedule() {
            ViewCompat.postOnAnimation(PRHRecyclerView.this, this);
        }

        public void fling(int velocityX, int velocityY) {
            scroller.abortAnimation();
            lastScrollY = 0;
            // Bounds are unlimited, so only velocity and friction end the fling.
            scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
            schedule();
        }

        @Override
        public void run() {
            ScrollerCompat scroller = this.scroller;
            View firstView = getLayoutManager().findViewByPosition(0);
            int firstViewBottom = getFirstViewBottom();
            int headerHeight = headerUpdateListener.getHeaderHeight();

            if (scroller.computeScrollOffset() && !scroller.isFinished()) {
                flinging = true;
                int newY = scroller.getCurrY();
                // The sign is reversed from ViewScroller: a rising scroller Y gives a negative dy
                // and shrinks the header.
                int dy = lastScrollY - newY;
                lastScrollY = newY;
                Log.e("ViewFlingdy", dy + "");
                if (firstView != null) {
                    adjustHeader(dy, firstView);
                } else {
                    // With item 0 off screen, the container is told 0, which it clamps to its
                    // minimum, unless it is already there.
                    if (headerUpdateListener.getScrollVertical() !=
                            headerUpdateListener.getMinScrollVertical()) {
                        adjustHeader(0, null);
                    }
                }

                // Stops when moving down while item 0 is stretched and its top is at 0, since its
                // bottom then equals its height; a nonzero bottom here means firstView is
                // attached.
                if( dy > 0 && (firstViewBottom > headerHeight && firstViewBottom == firstView.getLayoutParams().height) ) {
                    stop(); // when fling down, prevent listview to top before finger leave
                }

                if (newY != scroller.getFinalY()) {
                    schedule(); // not finish animation，then schedule for next,otherwise return to response user touch
                }
            } else {
                // After the fling ends, a stretched header snaps back only if no touch came in
                // since fling began.
                if (firstViewBottom > headerHeight && allowIntercept) { // fling结束后回弹 header
                    viewScroller.snapBack();
                }
            }

            // Checked every frame; triggerLoadMore marks the adapter refreshing, which stops
            // repeat requests until it finishes.
            if( mRefreshAdapter != null && !mRefreshAdapter.isRefreshing() ) {
                boolean isLastPosition = isLastPosition();
                if (isLastPosition && mRefreshAdapter.hasMore()) {
                    triggerLoadMore();
                }
            }
        }
    }
}
