/*
 * Turns touch events into pull-to-refresh state changes and header heights. onInterceptTouchEvent
 * records the down point and claims the gesture once a downward drag passes the slop while
 * isReadyForPull holds. onTouchEvent maps the finger offset, scaled by pullOffsetRatio and
 * optionally with square-root resistance, to a header height, and moves between done,
 * pull-to-refresh and release-to-refresh around pullToRefreshOffset. handleTouchUp acts once per
 * gesture: it either starts refreshing and animates the header to its refresh height, or animates
 * it back to 0. onRefreshComplete keeps the refresh visible for at least
 * minResetPullOffsetDuration and hands over to any parked load-more instead of returning to done.
 */
package com.brivezo.ptr.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brivezo.ptr.IPtrHandler;
import com.brivezo.ptr.R;
import com.brivezo.ptr.util.PtrLogger;
import com.brivezo.ptr.util.PtrUtils;
import com.brivezo.ptr.view.PullHeader;

public abstract class PtrMotionHandler<T extends View> extends PtrTipHandler<T> {
    private static final String TAG = "PtrMotionHandler";

    /**
     * -1 means no gesture is being tracked; handleTouchUp resets both values and onTouchEvent
     * ignores moves while downY is -1.
     */
    private float downX = -1, downY = -1;
    private boolean mIsBeingDragged = false;
    /**
     * Set by the first up or cancel, so a release seen by both the intercept and touch paths is
     * processed only once.
     */
    private boolean touchFinished = false;

    /**
     * 下拉高度达到该值时切换到松开刷新状态
     */
    int pullToRefreshOffset;

    /**
     * 刷新状态最少显示的时长，避免刷新很快完成时状态一闪而过
     */
    private int minResetPullOffsetDuration;

    /**
     * 最大的偏移量
     */
    int maxPullOffset;

    /**
     * 是否启用阻尼效果
     */
    boolean resistanceEnabled;

    /**
     * 用户手势的拉动与listView的位移比率
     */
    float pullOffsetRatio;

    /**
     * 启用阻尼时使用的系数 factor = 2*pullOffsetRatio^2 + pullOffsetRatio^4/2
     */
    final float resistanceFactor;

    /**
     * 刷新的头
     */
    PullHeader pullHeader;

    /**
     * 下拉允许的最小位移值
     */
    int mTouchSlop;

    /**
     * 下拉刷新开始的时间
     */
    private long refreshStartTime;

    PtrMotionHandler(Context context, AttributeSet attrs, T ptrView, IPtrHandler ptrHandler, int loadMode) {
        super(context, attrs, ptrView, ptrHandler, loadMode);

        initAttributes(context, attrs);

        pullHeader = createPullHeaderView(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The scaled system slop is replaced by a fixed 6 px, so a drag needs more than 6 px of
        // vertical movement whatever the screen density.
        mTouchSlop = 6;// here for 6

        // initAttributes must have run first because this reads pullOffsetRatio. Example: ratio 2
        // gives 2 * 4 + 16 / 2 = 16.
        final double squarePulloffsetRatio = Math.pow(pullOffsetRatio, 2);
        final double fourthPowerPulloffsetRatio = Math.pow(pullOffsetRatio, 4);
        resistanceFactor = (float) (squarePulloffsetRatio * 2 + fourthPowerPulloffsetRatio / 2);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrView, R.attr.ptrViewStyle, 0);

        pullToRefreshOffset = a.getDimensionPixelSize(R.styleable.PtrView_ptr_pullToRefreshOffset, PtrUtils.dimen2px(context, R.dimen.ptr_pull_to_refresh_offset));
        // The Integer.MAX_VALUE default leaves the header height unclamped unless the attribute is
        // set.
        maxPullOffset = a.getDimensionPixelSize(R.styleable.PtrView_ptr_maxPullOffset, Integer.MAX_VALUE);
        minResetPullOffsetDuration = a.getInteger(R.styleable.PtrView_ptr_minResetPullOffsetDuration, context.getResources()
                .getInteger(R.integer.ptr_reset_pull_offset_duration));

        // The fallback comes from an integer resource, so the ratio is a whole number unless the
        // attribute gives a float.
        pullOffsetRatio = a.getFloat(R.styleable.PtrView_ptr_ratioOfPullOffset, context.getResources().getInteger(R.integer.ptr_pull_offset_ratio));
        resistanceEnabled = a.getBoolean(R.styleable.PtrView_ptr_resistanceEnable, false);

        a.recycle();

        // A limit below the trigger height is replaced by twice the trigger; for example, trigger
        // 60 px with max 40 px becomes max 120 px.
        if (maxPullOffset < pullToRefreshOffset) {
            maxPullOffset = 2 * pullToRefreshOffset;
        }
    }

    protected PullHeader createPullHeaderView(Context context, AttributeSet attrs) {
        return new PullHeader(context, attrs);
    }


    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;
        // When canPull is false the whole gesture is left to the wrapped view.
        if (!canPull()) {
            return shouldIntercept;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release is processed here as well as in onTouchEvent; the touchFinished flag in
                // handleTouchUp lets only the first call act.
                handleTouchUp();
                return shouldIntercept;
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false; // reset
                touchFinished = false; // reset flag
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // check the movement
                if (isReadyForPull()) {
                    float y = ev.getY(), x = ev.getX();
                    float offset = y - downY;
                    float xOffset = x - downX;
                    // Only a mostly vertical downward move past the slop starts a drag. For
                    // example, dy 10 with dx 4 qualifies, while dy -10 or dy 5 does not.
                    float yDiff = Math.abs(offset);
                    // 原理是滑动的距离差
                    if (yDiff > mTouchSlop && yDiff > Math.abs(xOffset) && offset >= 1.0f) {
                        mIsBeingDragged = true;
                    }
                }
                break;
        }

        shouldIntercept = mIsBeingDragged;

        return shouldIntercept;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        if (!canPull()) {
            return consumed;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                consumed = handleTouchUp();
                break;

            case MotionEvent.ACTION_MOVE:
                // No new pull is tracked while a refresh or load-more is running.
                if (isRefreshing() || isLoadingMore()) {
                    return consumed;
                }

                // No ACTION_DOWN has been recorded since the last release, so there is no start
                // point to measure from.
                if (downY == -1) {
                    return consumed;
                }

                float y = event.getY();

                // Repeats the intercept test so that a drag can start here even when the intercept
                // path did not see this move.
                if (!mIsBeingDragged && isReadyForPull()) {
                    float x = event.getX();
                    float offset = y - downY;
                    float yDiff = Math.abs(offset);
                    // 原理是滑动的距离差
                    if (yDiff > mTouchSlop && yDiff > Math.abs(x - downX) && offset >= 1.0f) {
                        mIsBeingDragged = true;
                    }
                }

                if (mIsBeingDragged) {
                    consumed = true;

                    float offset = y - downY;
                    // All thresholds compare the scaled height, not the raw finger distance;
                    // without resistance, ratio 2 turns a 120 px drag into a 60 px header.
                    double scaledOffset = getResistedOffset(offset);

                    // The three state blocks are separate ifs, not else-ifs, so a state entered in
                    // one block is checked again by the next block during the same move.
                    if (state == 3) { // release to refresh
                        onPullHeaderVisibleCompletely();
                        if (scaledOffset < pullToRefreshOffset) {
                            if (offset > 0) {
                                changeToPullState();
                                if (PtrLogger.isEnable()) {
                                    PtrLogger.i(TAG, "State changed: RELEASE -> PULL, startY: " + downY + ", offset: " + offset + ", height: " + scaledOffset);
                                }
                            }
                        } else if (offset <= 0) {
                            setDoneState();
                            if (PtrLogger.isEnable()) {
                                PtrLogger.i(TAG, "State changed: RELEASE -> DONE, startY: " + downY + ", offset: " + offset + ", height: " + scaledOffset);
                            }
                        }
                    }
                    // Reaching the trigger height switches to release-to-refresh, and a height of
                    // 0 or less ends the pull.
                    if (state == 4) { // pull to refresh
                        onPullHeaderVisibleCompletely();
                        if (scaledOffset >= pullToRefreshOffset) {
                            setReleaseToRefreshState();
                            if (PtrLogger.isEnable()) {
                                PtrLogger.i(TAG, "State changed: PULL -> RELEASE, startY: " + downY + ", offset: " + offset + ", height: " + scaledOffset);
                            }
                        } else if (scaledOffset <= 0) {
                            setDoneState();
                            if (PtrLogger.isEnable()) {
                                PtrLogger.i(TAG, "State changed: PULL -> DONE, startY: " + downY + ", offset: " + offset + ", height: " + scaledOffset);
                            }
                        }
                    }

                    // A fresh drag starts in done and enters pull-to-refresh on the first downward
                    // offset.
                    if (state == 1 && (offset > 0)) { // done
                        changeToPullState();
                        if (PtrLogger.isEnable()) {
                            PtrLogger.i(TAG, "State changed: DONE -> PULL: startY: " + downY + ", offset: " + offset + ", height: " + scaledOffset);
                        }
                    }

                    // The header follows the finger only in the two pulling states, and pullHeight
                    // clamps it to maxPullOffset.
                    if (state == 4 || state == 3) {
                        pullHeight((int) scaledOffset);
                        if (PtrLogger.isEnable()) {
                            PtrLogger.i(TAG, "change pull height, startY: " + downY + ", offset: " + offset + ", height: " + scaledOffset);
                        }
                    }
                }

                break;
        }

        return consumed;
    }

    /**
     * 手指抬起来以后需要执行的动作
     *
     * @return true to consume event
     */
    private boolean handleTouchUp() {
        // only the first up/cancel of a gesture is handled
        if (touchFinished) {
            return false;
        }
        // With the down point cleared, later moves are ignored until the next ACTION_DOWN.
        downX = -1;
        downY = -1;
        touchFinished = true; //完成了
        boolean consumed = false;
        int nextStep = -1;
        if (mIsBeingDragged) {
            // Releasing short of the trigger cancels the pull, and releasing past it starts a
            // refresh; only these two cases consume the event.
            if (state == 4) {
                nextStep = 0;
                consumed = true;
                setDoneState();
                if (PtrLogger.isEnable()) {
                    PtrLogger.i(TAG, "State change: PULL_TO_REFRESH -> DONE");
                }
            } else if (state == 3) {
                nextStep = 1;
                consumed = true;
                beginRefreshing();
                if (PtrLogger.isEnable()) {
                    PtrLogger.i(TAG, "State change: RELEASE_TO_REFRESH -> REFRESHING");
                }
            }

            mIsBeingDragged = false;
        }
        if (nextStep == 0) { // pull release
            animateToTop();
        } else if (nextStep == 1) { // release refreshing
            animateToRefreshHeight();
        } else { // not dragged, restore the header if it is still visible
            // Without a drag the header may still be showing, for example during a refresh. It
            // settles at the refresh height while refreshing or releasing, and returns to 0
            // otherwise.
            if (getCurrentPullHeight() != 0) {
                if (state == 2 || state == 3) {
                    animateToRefreshHeight();
                } else {
                    animateToTop();
                }
            }
        }
        return consumed;
    }

    /**
     * 获取阻尼后的偏移量
     *
     * @param offset 原始的偏移量
     * @return 阻尼后的偏移量
     */
    private float getResistedOffset(float offset) {
        if (!resistanceEnabled) {
            // Without resistance the height grows linearly; ratio 2 turns a 100 px drag into 50
            // px.
            return offset / pullOffsetRatio;
        }
        double factor = maxPullOffset / resistanceFactor;
        // Square-root growth, so each extra pixel of finger movement adds less height. Example:
        // max 160 and ratio 2 give factor 10, and offset 100 gives 10 * (sqrt(20 + 4) - 2), about
        // 29.
        double scaledOffset = (offset * pullOffsetRatio / factor + Math.pow(pullOffsetRatio, 4) / 4);
        scaledOffset = (Math.sqrt(scaledOffset) - (Math.pow(pullOffsetRatio, 2) / 2));

        return (float) (factor * scaledOffset);
    }

    /**
     * 切换至pull状态
     */
    private void changeToPullState() {
        boolean releaseToPullFlag = false;
        if (PtrLogger.isEnable()) {
            PtrLogger.i(TAG, "Pull state: pull to refresh~~~");
        }
        // The flag passed to the header is true only when coming back from release-to-refresh.
        if (state == 3) {
            releaseToPullFlag = true;
        }
        state = 4; // pull to refresh
        handler.onPullToRefresh();
        if (pullHeader != null) {
            pullHeader.setPullToRefreshState(releaseToPullFlag);
        }
    }

    /**
     * 通知release状态
     */
    private void setReleaseToRefreshState() {
        if (PtrLogger.isEnable()) {
            PtrLogger.i(TAG, "Pull state: release to refresh~~~");
        }
        state = 3; // release to refresh
        handler.onReleaseToRefresh();
        if (pullHeader != null) {
            pullHeader.setReleaseToRefreshState();
        }
    }

    /**
     * 设置刷新状态
     */
    void beginRefreshing() {
        if (PtrLogger.isEnable()) {
            PtrLogger.i(TAG, "Pull state: refreshing~~~");
        }
        // Entering a refresh drops any parked load-more and rewinds pageNo to the initial page.
        // The recorded start time feeds the minimum display time checked in onRefreshComplete.
        state = 2; // refreshing
        refreshStartTime = SystemClock.uptimeMillis();
        loadMorePending = false;
        resetPageNo();
        tipHeader.hideLoadingProgress();
        if (pullHeader != null) {
            pullHeader.setRefreshState();
        }
        handler.onRefreshing();
    }

    /**
     * 通知设置done状态
     */
    private void setDoneState() {
        if (PtrLogger.isEnable()) {
            PtrLogger.i(TAG, "Pull state: done~~~");
        }
        state = 1; // done
        handler.onDone();

        // 重新刷新UI(tip)
        applyPendingTip();

        if (pullHeader != null) {
            pullHeader.setDoneState();
        }
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Only a refresh is held for the minimum time; from any other state the end is applied at
        // once. Example: with a minimum of 800 ms and a response after 300 ms, finishRefreshNow is
        // posted 500 ms later.
        if (state == 2) {
            long nowTime = SystemClock.uptimeMillis();
            long interval = (nowTime - refreshStartTime);
            // 如果刷新请求回来的时间很短，则显示一会儿加载中
            if (interval < minResetPullOffsetDuration) {
                if (PtrLogger.isEnable()) {
                    PtrLogger.w(TAG, "show refreshing interval is less.......");
                }
                mPtrView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishRefreshNow();
                    }
                }, minResetPullOffsetDuration - interval);
                return;
            }
        }

        finishRefreshNow();
    }

    /**
     * 立马完成刷新
     */
    private void finishRefreshNow() {
        // 如果没有被消费，则执行
        if (!consumePendingLoadMore()) {
            setDoneState();
            animateToTop();
        }
    }

    /**
     * 直接刷新header，模拟动画
     */
    public void startHeaderRefreshing() {
        if (PtrLogger.isEnable()) {
            PtrLogger.i(TAG, "Pull state: startLoading~~~");
        }
        // Starts a refresh without any touch; beginRefreshing starts no header animation.
        hideLoadMoreFooter(); // 至少需要隐藏下载更多的pendingfooter
        beginRefreshing();
    }

    /**
     * 下拉到某个高度
     *
     * @param height 需要拉伸的高度
     */
    private void pullHeight(int height) {
        if (pullHeader != null) {
            int fixedHeight = height;
            if (height > maxPullOffset) {
                fixedHeight = maxPullOffset;
            }

            pullHeader.pullHeight(fixedHeight);
        }
    }

    /**
     * 获取当前header的高度
     *
     * @return header的高度
     */
    protected int getCurrentPullHeight() {
        return null != pullHeader ? pullHeader.getCurrentHeight() : 0;
    }


    /**
     * 返回到刷新时的高度
     */
    private void animateToRefreshHeight() {
        if (pullHeader != null) {
            int height = pullHeader.getRefreshHeight();
            smoothScrollHeaderTo(height);
        }
    }

    /**
     * 返回到0
     */
    private void animateToTop() {
        if (pullHeader != null) {
            smoothScrollHeaderTo(0);
        }
    }

    private void smoothScrollHeaderTo(int toHeight) {
        int currentHeight = getCurrentPullHeight();
        // No animator is created when the header is already at the target height; otherwise each
        // call starts a new animator from the current height.
        if (currentHeight != toHeight) {
            new SmoothAnimator(mContext, currentHeight, toHeight) {
                @Override
                protected void onValueUpdate(double value) {
                    // Animated values are truncated to whole pixels.
                    pullHeader.setPullHeight((int) value);
                    if (PtrLogger.isEnable()) {
                        PtrLogger.i(TAG, "smooth scroll header: " + (int) value);
                    }
                }
            }.start();
        }
    }

    /**
     * 设置下拉头部的提示
     *
     * @param byteRes 相关的资源id
     * @return this
     */
    public final PtrMotionHandler<T> setHeaderPullStateLabels(int[] byteRes) {
        if (pullHeader != null) {
            pullHeader.setPullStateLabels(byteRes);
        }

        return this;
    }

    @Override
    public PtrMotionHandler<T> setHeaderFooterTextColor(int textColor) {
        // Colors the load-more footer through the base class, then the pull header, and returns
        // this typed as PtrMotionHandler for chaining.
        super.setHeaderFooterTextColor(textColor);

        if (pullHeader != null) {
            pullHeader.setTextColor(textColor);
        }

        return this;
    }
}
