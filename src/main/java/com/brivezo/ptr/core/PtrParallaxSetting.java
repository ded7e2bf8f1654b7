/*
 * Stretches a parallax header inside a ListView while the user drags down from the top, then
 * springs it back to its original height on release, starting a refresh when the stretch exceeded
 * pullToRefreshOffset. onInterceptTouchEvent resets the drag state on each touch-down and takes
 * over the gesture whenever the header is already taller than its origin height. onTouchEvent
 * turns finger travel into a header height through getResistedOffset, capped at parallaxMaxHeight.
 * applyParallaxHeight posts every height change and reports it to the handler, and handleTouchUp
 * animates the height back with SmoothAnimator. setParallaxHeader has to run before touch events
 * arrive, because the touch methods read parallaxView and its heights.
 */
package com.brivezo.ptr.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivezo.ptr.IPtrHandler;
import com.brivezo.ptr.util.PtrLogger;
import com.brivezo.ptr.view.PullHeader;

/**
 * 【ListView与其Header、Footer结合设置】
 * <p/>
 * 实现下拉刷新、上拉刷新的下拉炫技功能
 *
 * @see android.widget.ListView
 */
public class PtrParallaxSetting extends PtrListViewSetting {
    private final static String TAG = "PtrParallaxSetting";//NON-NLS

    /**
     * A start point of -1 means none has been recorded for the current gesture yet. dragOffset is
     * the finger distance equivalent to the header's current extra height, so a drag that begins
     * on a stretched header continues from that height.
     */
    private float dragStartX = -1, dragStartY = -1, dragOffset = 0;
    /**
     * True while this handler owns the current gesture; while it is set, intercept and touch calls
     * consume events instead of letting the list scroll.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Both onInterceptTouchEvent and onTouchEvent can see the same up or cancel event, so this
     * flag makes handleTouchUp act once per gesture; ACTION_DOWN clears it.
     */
    private boolean isHandlingTouchUp = false;
    private View parallaxView;
    /**
     * The same LayoutParams object is mutated and reapplied on every height change rather than
     * replaced.
     */
    private ViewGroup.LayoutParams parallaxLayoutParams;

    /**
     * 炫技部分最大高度
     */
    private int parallaxMaxHeight;
    /**
     * 炫技部分原始高度
     */
    private int parallaxOriginHeight;
    /**
     * 计算TipHeader高度时炫技部分所占的高度
     */
    private int parallaxHeight;

    /**
     * Spring-back animator created on release; it is destroyed and cleared when a new touch-down
     * arrives while it is still running.
     */
    private SmoothAnimator heightAnimator;

    public PtrParallaxSetting(Context context, AttributeSet attrs, ListView ptrView,
                              IPtrHandler handler, byte listener) {
        super(context, attrs, ptrView, handler, listener);
    }

    @Override
    protected PullHeader createPullHeaderView(Context context, AttributeSet attrs) {
        // 不需要显示pullLabel，故直接返回null
        return null;
    }

    /**
     * Sizes the tip header to fill what is left after the other visible headers, minus
     * tipHeightReduce and a further 5. Example: view 1000, parallax header counted at 200, one
     * other header of 100, reduce 0, gives 1000 - 300 - 5 = 695. Before layout the view height is
     * 0 and the result is 0.
     */
    @Override
    @SuppressWarnings("all")
    protected int calcTipHeaderHeight() {
        // TipHeader的高度为视图高度减去其它所有Header View的高度
        int restHeaderHeight = 0;
        int headerCount = mPtrView.getHeaderViewsCount();
        for (int i = 0; i < headerCount; i ++) {
            // getChildAt indexes the currently attached children, so header positions match only
            // while the headers are laid out at the top of the list.
            View child = mPtrView.getChildAt(i);
            if (null != child && child != tipHeader &&
                    child.getVisibility() == View.VISIBLE) {
                int height = 0;
                // The parallax view may be wrapped in a container that is the actual list header,
                // so its parent is matched as well. It is counted at parallaxHeight, so stretching
                // the header does not shrink the tip header.
                if (child == parallaxView ||
                    (parallaxView != null && parallaxView.getParent() == child)) {
                    // 视差View（或其父View）按设定的高度计算，而不是当前实际高度
                    height = parallaxHeight;
                } else {
                    height = child.getHeight();
                }
                restHeaderHeight += height;
                PtrLogger.i(TAG, "calculate header height: " + height);
            }
        }
        restHeaderHeight += tipHeightReduce;
        int viewHeight = mPtrView.getHeight();
        int ret = (viewHeight > 0) ? (viewHeight - restHeaderHeight - 5) : 0;
        PtrLogger.i(TAG, "measured height value: " + ret);
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture starts without a recorded start point and with the touch-up guard
                // cleared.
                dragStartX = -1f;
                dragStartY = -1f;
                isHandlingTouchUp = false;
                // Stopping a running spring-back leaves the header at the height where the finger
                // caught it.
                if (null != heightAnimator &&
                        heightAnimator.isRunning()) {
                    heightAnimator.destory();
                    heightAnimator = null;
                }
                // A header that is still stretched, for example one caught mid-animation, claims
                // the gesture immediately. calcDragOffset converts its extra height into finger
                // distance so the next move does not jump.
                mIsBeingDragged = (parallaxView.getHeight() > parallaxOriginHeight);
                dragOffset = calcDragOffset(parallaxView.getHeight());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While the header is taller than its origin height, every move is intercepted so
                // the list does not scroll underneath it.
                if (parallaxView.getHeight() > parallaxOriginHeight) {
                    // 如果视差view的高度大于原始高度，表示需要处理该事件
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Returns true only when this handler was dragging, which consumes the release.
                if (handleTouchUp()) {
                    return true;
                }
                break;
            }
        }

        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch-down is consumed only when the down step in onInterceptTouchEvent
                // already found the header stretched.
                return mIsBeingDragged;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (handleTouchUp()) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float y = event.getY();
                // The start point is taken on the first move at which the list is ready for pull,
                // not on touch-down, so a scroll that reaches the top mid-gesture measures from
                // there.
                if (dragStartY == -1 && isReadyForPull()) {
                    dragStartY = y;
                    dragStartX = event.getX();
                }
                if (PtrLogger.isEnable()) {
                    PtrLogger.i(TAG, "* isReadyForPull: " + isReadyForPull() + ", y: " + y +
                            ", dragStartY: " + dragStartY + ", mIsBeingDragged: " +
                            mIsBeingDragged);
                }
                if (!mIsBeingDragged && isReadyForPull()) {
                    final float x = event.getX();
                    final float originOffset = (y - dragStartY) + dragOffset;
                    final float fixedOffset = Math.abs(originOffset);
                    if (PtrLogger.isEnable()) {
                        PtrLogger.i(TAG, "* " + mTouchSlop + ", " + (x - dragStartX) + ", " + originOffset);
                    }
                    // A drag starts once the vertical distance passes the touch slop and exceeds
                    // the horizontal distance, and either moves down by more than 1 pixel or finds
                    // the header already stretched. Example: slop 8, dy 12, dx 3 starts the drag.
                    if (fixedOffset > mTouchSlop
                            && fixedOffset > Math.abs(x - dragStartX)
                            && (originOffset > 1
                                    || parallaxView.getHeight() > parallaxOriginHeight)) {
                        mIsBeingDragged = true;
                    }
                }
                final float originOffset = (y - dragStartY) + dragOffset;
                if (mIsBeingDragged) {
                    // This condition is the same as originOffset < 0, meaning the finger has gone
                    // above the point where the header sits at its origin height. The header
                    // collapses to its origin height, all drag state resets, and the gesture goes
                    // back to the list.
                    if (y < dragStartY - dragOffset) {
                        dragStartX = -1f;
                        dragStartY = -1f;
                        dragOffset = 0f;
                        mIsBeingDragged = false;
                        applyParallaxHeight(parallaxOriginHeight);
                        return false;
                    }

                    // Keeps the list pinned to its first row while the header grows.
                    mPtrView.setSelection(0);
                    // The resisted height is clamped to parallaxMaxHeight. Heights below the
                    // origin are raised to the origin later, inside applyParallaxHeight.
                    int height = (int) getResistedOffset(originOffset);
                    Log.e(TAG, "*** mParallaxMaxHeight: " + parallaxMaxHeight + ", height: " + height);
                    if (height > parallaxMaxHeight) {
                        height = parallaxMaxHeight;
                    }
                    applyParallaxHeight(height);
                    if (PtrLogger.isEnable()) {
                        PtrLogger.i(TAG, "*** state: " + state + ", s: " + dragStartY + ", o: " +
                                originOffset + ", h: " + height + ", so: " + dragOffset);
                    }
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Reads the current height before starting the animation back to the origin height. A refresh
     * begins when nothing is refreshing or loading more and the stretch exceeds
     * pullToRefreshOffset. Example: origin 200, current 320, offset 100 gives a stretch of 120,
     * which is over 100, so a refresh starts.
     */
    private boolean handleTouchUp() {
        if (!isHandlingTouchUp) {
            isHandlingTouchUp = true;
            PtrLogger.i(TAG, "handle onTouchEventUp");
            int height = parallaxView.getHeight();
            if (height != parallaxOriginHeight) {
                animateHeight(height, parallaxOriginHeight);
            }
            if (!isRefreshing() && !isLoadingMore() &&
                    (height - parallaxOriginHeight) > pullToRefreshOffset) {
                beginRefreshing();
            }
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean isReadyForPull() {
        // A stretched header also counts as ready, so it can be dragged back up even when the base
        // class would report that the list is not at its top.
        return super.isReadyForPull() ||
                parallaxView.getHeight() > parallaxOriginHeight;
    }

    /**
     * Maps pull distance to header height. Without resistance: height = origin + offset / ratio,
     * e.g. origin 200, offset 90, ratio 1.5 gives 260. With resistance: origin + m * (sqrt(r^4/4 +
     * r*offset/m) - r^2/2), where m = maxPullOffset / resistanceFactor.
     */
    private float getResistedOffset(float originOffset) {
        // With m = 100 and ratio 2, an offset of 100 gives 100 * (sqrt(4 + 2) - 2), about 45 extra
        // pixels. Each further pixel of travel adds less height than the one before.
        if (!resistanceEnabled) {
            return parallaxOriginHeight + originOffset / pullOffsetRatio;
        }

        // 使用阻力因子来计算下拉距离
        double m = maxPullOffset / resistanceFactor;
        double x = Math.pow(pullOffsetRatio, 4) / 4
                + pullOffsetRatio * originOffset / m;
        x = Math.sqrt(x) - Math.pow(pullOffsetRatio, 2) / 2;

        return (float) (m * x + parallaxOriginHeight);
    }

    /**
     * Inverse of getResistedOffset: returns the finger offset that would produce the given height.
     * Example: height 245, origin 200, m 100, ratio 2 gives x = 2.45 and y = 2.0025, so the offset
     * is 2.0025 * 100 / 2, about 100. Without resistance it is simply (height - origin) * ratio.
     */
    private float calcDragOffset(int height) {
        int originOffset = height - parallaxOriginHeight;
        if (!resistanceEnabled) {
            return originOffset * pullOffsetRatio;
        }
        double m = maxPullOffset / resistanceFactor;
        double x = Math.pow(pullOffsetRatio, 2) / 2 + originOffset / m;
        double y = Math.pow(x, 2) - Math.pow(pullOffsetRatio, 4) / 4;
        return (float) (y * m / pullOffsetRatio);
    }

    @Override
    protected int getCurrentPullHeight() {
        return parallaxView.getHeight();
    }

    /**
     * 设置视差根View
     *
     * @param parallaxView 需要炫技的根View
     * @param params 该视差View的LayoutParams，必须设置大于0的高度，作为视差View的原始高度
     * @see #setParallaxHeader(android.view.View, android.view.ViewGroup.LayoutParams, int)
     */
    public void setParallaxHeader(View parallaxView, ViewGroup.LayoutParams params) {
        setParallaxHeader(parallaxView, params, -1);
    }

    /**
     * 设置视差根View
     *
     * @param parallaxView 需要炫技的根View
     * @param params 该视差View的LayoutParams，必须设置大于0的高度，作为视差View的原始高度
     * @param minHeight 计算TipHeader高度时视差View所占的高度，-1表示使用params的高度
     * @see #setParallaxHeader(android.view.View, android.view.ViewGroup.LayoutParams)
     */
    public void setParallaxHeader(View parallaxView, ViewGroup.LayoutParams params, int minHeight) {
        // Throws when params is null or has no positive height, because that height becomes the
        // origin height that every stretch is measured from.
        if (null == params || params.height <= 0) {
            throw new RuntimeException("ParallaxHeaderView height should be set.");
        }
        this.parallaxView = parallaxView;
        this.parallaxLayoutParams = params;
        parallaxOriginHeight = params.height;
        parallaxHeight = (minHeight == -1 ? params.height : minHeight);
        // The maximum derives from parallaxHeight, so a given minHeight also moves the cap, not
        // only the tip-header calculation.
        parallaxMaxHeight = parallaxHeight + maxPullOffset;

        // The params are applied through post, so they take effect on the view's message queue
        // rather than within this call.
        parallaxView.post(new Runnable() {
            @Override
            public void run() {
                PtrParallaxSetting.this.parallaxView.setLayoutParams(parallaxLayoutParams);
            }
        });
    }

    /**
     * Skips heights equal to the params height at call time. The posted task raises anything below
     * the origin height up to it, then tells the handler the old height and the requested,
     * unclamped height.
     */
    private void applyParallaxHeight(final int height) {
        final int oldHeight = parallaxLayoutParams.height;
        if (oldHeight != height) {
            if (PtrLogger.isEnable()) {
                PtrLogger.i(TAG, "*** change parallax view height: " + height);
            }
            parallaxView.post(new Runnable() {
                @Override
                public void run() {
                    parallaxLayoutParams.height = height < parallaxOriginHeight ?
                            parallaxOriginHeight : height;
                    parallaxView.setLayoutParams(parallaxLayoutParams);
                    handler.onPullPositionChanged(oldHeight, height);
                }
            });
        }
    }

    /**
     * Replaces heightAnimator with a new animator; each frame's interpolated value goes through
     * applyParallaxHeight.
     */
    private void animateHeight(int from, int to) {
        if (PtrLogger.isEnable()) {
            PtrLogger.i(TAG, "*** start change height: " + from + " -> " + to);
        }
        heightAnimator = new SmoothAnimator(
                mContext, from, to) {
            @Override
            protected void onValueUpdate(double height) {
                applyParallaxHeight((int) height);
            }
        };
        heightAnimator.start();
    }
}
