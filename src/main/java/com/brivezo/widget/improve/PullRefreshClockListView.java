/*
 * List with pull-to-refresh, an in-list loading indicator and a no-data tip, built on
 * ClockListView. A private HeaderPullLayout is added as the first list header, while headers from
 * callers are only queued and are attached in order, followed by the tip layout, on the first
 * setAdapter. onTouchEvent measures how far the finger moved since the list reached its top and
 * moves a state field between NONE, PULL, RELEASE and REFRESHING; each change goes through
 * changeHeaderViewByState, which pads and restyles the header. Lifting the finger in RELEASE
 * starts a refresh through the listener, and the caller must call onRefreshComplete to leave
 * REFRESHING. Tip and loading heights depend on the list's height, so requests made before the
 * first layout are deferred to a one-shot global layout listener.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能扩展及优化, 支持下拉刷新, 自定义默认无数据提示布局, 默认加载时的进度提示
 *
 */
public class PullRefreshClockListView extends ClockListView {

    private static final String TAG = "widget.PullRefreshLV";

    // 实际的padding的距离与界面上偏移距离的比例
    private static final int RATIO = 2;

    /**
     * Header height in pixels comes from this dimension; a drag of RATIO times this height reaches
     * the release state.
     */
    private static final int HEADER_HEIGHT_RES = R.dimen.lib_core_pull_refresh_header_height;

    /**
     * True once a drag start point is stored in startY while the first row sat at the top; reset
     * on up and cancel.
     */
    private boolean isRecored;
    /**
     * Set on entering RELEASE so that falling back to PULL plays the arrow's reverse turn; cleared
     * once the pull state has been shown.
     */
    private boolean isBack;

    // 上次手指屏幕的Y轴坐标
    private int startY;

    /**
     * Current pull state, one of the codes below; starts at NONE.
     */
    private int state;

    // state状态码
    private static final int NONE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final int RELEASE = 3;
    private static final int PULL = 4;

    protected IOnRefreshListener mOnRefreshListener;
    /**
     * Always a plain HeaderPullLayout created in init; the setters below only restyle it.
     */
    private HeaderPullLayout mPullHeaderView;
    protected int mHeaderHeight;
    /**
     * Headers queued by callers, attached to the list on the first setAdapter and also summed when
     * sizing the tip.
     */
    private List<FixedView> mHeaderViews = new ArrayList<FixedView>();
    private HeaderNoDataTipLayout mNoDataTipView;
    private boolean isLoadingShowing;
    private boolean isAddedHeaderView;
    /**
     * Becomes true after the first layout with a non-zero height; until then a zero tip height
     * means sizing must be done later.
     */
    private boolean invokedOnGlobalLayout;
    /**
     * Pending requests to size the loading view or the tip once the global layout listener fires.
     */
    private boolean needShowLoading;
    private boolean needShowNoDataTip;

    public PullRefreshClockListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshClockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshClockListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        mHeaderHeight = ResourceUtil.dimen2px(context, HEADER_HEIGHT_RES);
        mPullHeaderView = new HeaderPullLayout(context);
        mPullHeaderView.setHeight(mHeaderHeight);
        // The header is padded up by its own height so it starts fully hidden; with a 100 px
        // header the top padding is -100.
        mPullHeaderView.setPullPadding(0, mHeaderHeight * -1, 0, 0);
        mPullHeaderView.invalidate();

        // 此处使用父类的 addHeaderView 方法, 作用是第一次载入时下拉刷新头部布局第一位
        super.addHeaderView(mPullHeaderView, null, false);

        mNoDataTipView = new HeaderNoDataTipLayout(context);

        state = NONE;
        isAddedHeaderView = false;
        invokedOnGlobalLayout = false;

        // The listener is an initialized field, so it already exists when this constructor body
        // runs.
        if (getViewTreeObserver().isAlive())
            getViewTreeObserver().addOnGlobalLayoutListener(mMeasureViewListener);
    }

    @Override
    public void addHeaderView(View v) {
        addViewIntoHeaders(v, null, true);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        addViewIntoHeaders(v, data, isSelectable);
    }

    private void addViewIntoHeaders(View v, Object data, boolean isSelectable) {
        if (mHeaderViews == null)
            mHeaderViews = new ArrayList<FixedView>();

        // Only the view, data and selectability are kept here; the real ListView header is created
        // later in addHeaderViewInOrder.
        FixedView fixedView = new FixedView();
        fixedView.view = v;
        fixedView.data = data;
        fixedView.isSelectable = isSelectable;
        mHeaderViews.add(fixedView);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        /**
         * 在绑定Adapter之前再做此事
         * 主要是为了让页面中显示的headerView的顺序一致
         */
        if (!isAddedHeaderView)
            addHeaderViewInOrder();

        super.setAdapter(adapter);
    }

    /**
     * Adds queued headers in insertion order and then the tip, giving the order pull header,
     * caller headers, tip. setAdapter calls it only while isAddedHeaderView is false, so views
     * queued after the first setAdapter remain only in the queue.
     */
    protected void addHeaderViewInOrder() {
        /**
         * add headerView in the order which user added them
         */
        if (mHeaderViews != null && mHeaderViews.size() > 0) {
            for (int i = 0; i < mHeaderViews.size(); i++) {
                FixedView fixedView = mHeaderViews.get(i);
                if (fixedView != null)
                    super.addHeaderView(fixedView.view, fixedView.data, fixedView.isSelectable);
            }
        }

        /**
         * add no data tip layout after all other header view been added
         */
        super.addHeaderView(mNoDataTipView, null, true);

        isAddedHeaderView = true;
    }

    public void showHeaderNoDataTip() {
        mNoDataTipView.showNoDataTip();
        int tipHeight = calculateHeightParams();
        // The tip is shown right away even at height 0; the flag only asks the layout listener to
        // resize it when the list had no height and that listener has not fired yet.
        needShowNoDataTip = (tipHeight == 0 && !invokedOnGlobalLayout);
        mNoDataTipView.setNoDataTipHeight(tipHeight);
    }

    public void hideHeaderNoDataTip() {
        // Clearing the pending request keeps a later first layout from resizing a hidden tip.
        needShowNoDataTip = false;
        mNoDataTipView.setVisibility(View.GONE);
    }

    public void setLoadingTextColor(int textColor) {
        mNoDataTipView.setLoadingTextColor(textColor);
    }

    public void showLoadingProgress() {

        // While this is true, onTouchEvent skips all pull handling, so a pull cannot start until
        // onRefreshComplete moves the state to NONE and hides the indicator.
        isLoadingShowing = true;

        mNoDataTipView.showLoadingProgress();

        int loadingHeight = calculateHeightParams();

        // Unlike the tip, the loading view gets no height at all while sizing is deferred;
        // onGlobalLayout applies it later.
        if (loadingHeight == 0 && !invokedOnGlobalLayout) {
            needShowLoading = true;
        } else {
            needShowLoading = false;
            mNoDataTipView.setLoadingHeight(loadingHeight);
        }
    }

    private void hideLoadingProgress() {
        isLoadingShowing = false;
        mNoDataTipView.dismissLoadingProgress();
    }

    /**
     * Fills the space below the visible queued headers. With a list 1200 px tall and 400 px of
     * headers the result is 1200 - 400 - 20 = 780; a 600 px list with the same headers gives 180,
     * which is raised to the 300 px floor.
     */
    private int calculateHeightParams() {
        int headerViewsHeight = 0;
        int headerViewCount = mHeaderViews.size();
        if (headerViewCount > 0) {
            for (int i = 0; i < headerViewCount; i++) {
                FixedView child = mHeaderViews.get(i);
                // Hidden or gone headers, and unmeasured ones with a measured height of 0, add
                // nothing.
                if (child != null && child.view != null && child.view.getVisibility() == View.VISIBLE) {
                    headerViewsHeight += child.view.getMeasuredHeight();
                }
            }
        }

        int totalHeight = getHeight();
        int tipHeight = 300;
        if (totalHeight > 0) {
            tipHeight = totalHeight - headerViewsHeight - 20;
            if (tipHeight < 300) {
                tipHeight = 300;
            }
        } else {
            // A list that has not been laid out yields 0, which callers treat as the signal to
            // defer sizing to onGlobalLayout.
            tipHeight = 0;
        }
        return tipHeight;
    }

    /**
     * 设置下拉刷新头部背景
     *
     * @param resId 背景资源id
     */
    public void setPullHeaderBackground(int resId) {
        mPullHeaderView.setHeaderBackground(resId);
    }

    /***
     * 设置下拉刷新头部文字颜色
     *
     * @param color 颜色值
     */
    public void setPullHeaderTextColor(int color) {
        mPullHeaderView.setHeaderTextColor(color);
    }

    /***
     * set no data text color
     *
     * @param color color value
     */
    public void setNoDataTextColor(int color) {
        mNoDataTipView.setNoDataTextColor(color);
    }

    /**
     * 设置无数据时的提示资源id
     *
     * @param resId tip resId
     */
    public void setNoDataTip(int resId) {
        mNoDataTipView.setNoDataTip(resId);
    }

    /**
     * set no data tip text
     *
     * @param tip tip text
     */
    public void setNoDataTip(String tip) {
        mNoDataTipView.setNoDataTip(tip);
    }

    /**
     * 设置无数据时的提示布局背景资源id
     *
     * @param resId background resId
     */
    public void setNoDataTipTextBackground(int resId) {
        mNoDataTipView.setNoDataTipBackground(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // while the loading indicator is showing, skip pull handling
        if (isLoadingShowing) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {

            /**
             * 手指按下
             */
            case MotionEvent.ACTION_DOWN:
                View child0 = getChildAt(0);
                int firstVisible = getFirstVisiblePosition();

                // A start point is taken only when the first child is flush with the list top at
                // position 0, and only once per gesture.
                if (firstVisible == 0 && child0 != null && child0.getTop() == 0 && !isRecored) {
                    isRecored = true;
                    startY = (int) event.getY();
                    Log.v(TAG, "在 Down 时候记录当前位置");
                }
                break;

            /**
             * 手指停止
             */
            case MotionEvent.ACTION_UP:
                // While refreshing, lifting the finger leaves the header shown; it stays until
                // onRefreshComplete.
                if (state != REFRESHING && state != LOADING) {

                    // 下拉刷新松开
                    if (state == PULL) {
                        // A pull released short of the threshold collapses the header without
                        // refreshing.
                        state = NONE;
                        changeHeaderViewByState();
                        Log.v(TAG, "由下拉刷新状态，到 Done 状态");
                    }

                    if (state == RELEASE) {
                        // The header switches to its refreshing look before the listener is told
                        // to refresh.
                        state = REFRESHING;
                        changeHeaderViewByState();
                        onRefresh();
                        Log.v(TAG, "由松开刷新状态，到 Done 状态");
                    }
                }

                // Reset so the next gesture has to find the list at its top again.
                isRecored = false;
                isBack = false;

                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag collapses the header, but a refresh already in progress is left
                // alone.
                if (state == PULL || state == RELEASE) {
                    state = NONE;
                    changeHeaderViewByState();
                }
                isRecored = false;
                isBack = false;
                break;

            /**
             * 手指移动
             */
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();

                if (!isRecored) {
                    View firstChild = getChildAt(0);
                    int firstVisiblePosition = getFirstVisiblePosition();

                    // If the drag began lower in the list, the start point is taken on the first
                    // move that finds the list at its top, so the pull distance counts only from
                    // there.
                    if (firstVisiblePosition == 0 && firstChild != null && firstChild.getTop() == 0) {
                        Log.d(TAG, "在 Move 时候记录下位置");
                        isRecored = true;
                        startY = tempY;
                    }
                }

                // Nothing below runs while refreshing or without a start point, so the header
                // padding stays as it is.
                if (state == REFRESHING || !isRecored || state == LOADING) {
                    break;
                }

                // The blocks below run in turn on the same event, so a state set by one block is
                // seen by the next; leaving RELEASE for PULL, for example, then falls through to
                // the PULL padding update.
                if (state == RELEASE) {

                    // Keeps the list pinned at its first row while the header is being pulled.
                    setSelection(0);

                    // 往上推了推
                    if (((tempY - startY) / RATIO < mHeaderHeight)
                            && (tempY - startY) > 0) {
                        // With a 100 px header, a 150 px drag gives 150 / 2 = 75, which is below
                        // 100, so the state falls back to PULL.
                        state = PULL;
                        changeHeaderViewByState();
                        Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
                    }
                    // 一下子推到顶了
                    else if (tempY - startY <= 0) {
                        state = NONE;
                        changeHeaderViewByState();
                        Log.v(TAG, "由松开刷新状态转变到 Done 状态");
                    }
                }

                if (state == PULL) {

                    setSelection(0);

                    // 下拉到可以进入 RELEASE 状态
                    if (((tempY - startY) / RATIO >= mHeaderHeight)) {
                        // With a 100 px header this happens once the finger is 200 px below the
                        // start, since the distance is halved by integer division before the
                        // comparison.
                        state = RELEASE;
                        isBack = true;
                        changeHeaderViewByState();
                        Log.v(TAG, "由 Done 或者下拉刷新状态转变到松开刷新");
                    }
                    // 上推到顶了
                    else if (tempY - startY <= 0) {
                        state = NONE;
                        changeHeaderViewByState();
                        Log.v(TAG, "由 Done 或者下拉刷新状态转变到 Done 状态");
                    }
                }

                // Any downward move from rest starts a pull; an upward drag leaves the state at
                // NONE and the header hidden.
                if (state == NONE && tempY - startY > 0) {
                    state = PULL;
                    changeHeaderViewByState();
                }

                if (state == PULL) {
                    // A 150 px drag with a 100 px header gives -100 + 75 = -25, so three quarters
                    // of the header is in view.
                    int topPadding = -1 * mHeaderHeight + (tempY - startY) / RATIO;
                    mPullHeaderView.setPullPadding(0, topPadding, 0, 0);
                }

                if (state == RELEASE) {
                    // Same formula as for PULL; past the threshold it turns positive, so a 260 px
                    // drag gives 130 - 100 = 30 px of space above the header content.
                    int topPadding = (tempY - startY) / RATIO - mHeaderHeight;
                    mPullHeaderView.setPullPadding(0, topPadding, 0, 0);
                }
                break;
        }

        // Every event is still passed to the superclass, so the list keeps scrolling as usual
        // while the header changes.
        return super.onTouchEvent(event);
    }

    /**
     * 当状态改变时候，调用该方法，以更新界面
     */
    private void changeHeaderViewByState() {
        if (state == RELEASE) {
            mPullHeaderView.setReleaseToRefreshState();
            Log.d(TAG, "Pull state: release to refresh~!");
        } else if (state == PULL) {
            mPullHeaderView.setPullToRefreshState(isBack);
            isBack = false;
            Log.d(TAG, "Pull state: pull to refresh~");
        } else if (state == REFRESHING) {
            // Zero padding shows the whole header while refreshing.
            mPullHeaderView.setPullPadding(0, 0, 0, 0);
            mPullHeaderView.setRefreshingState();

            if (isLoadingShowing)
                hideLoadingProgress();

            Log.d(TAG, "Pull state: refreshing...");
        } else if (state == NONE) {
            // Padding of minus the header height hides the header again; the loading indicator is
            // dismissed as well, whether or not it was showing.
            mPullHeaderView.setPullPadding(0, mHeaderHeight * -1, 0, 0);
            mPullHeaderView.setDoneState();

            hideLoadingProgress();

            Log.d(TAG, "Pull state: done!");
        }
    }

    public void setIOnRefreshListener(IOnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        // The only way out of REFRESHING shown here, because touch handling ignores that state.
        state = NONE;
        changeHeaderViewByState();
    }

    // 下拉刷新响应
    private void onRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mMeasureViewListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            // A layout pass with zero height is ignored, and the listener stays registered for the
            // next pass.
            if (PullRefreshClockListView.this.getHeight() == 0)
                return;

            // Removed before the deferred sizing, so that sizing runs at most once for this view.
            if (getViewTreeObserver().isAlive())
                getViewTreeObserver().removeGlobalOnLayoutListener(mMeasureViewListener);

            // From here on, a zero from calculateHeightParams no longer defers sizing.
            invokedOnGlobalLayout = true;

            /**
             * show loading indicator at first
             */
            if (needShowLoading) {
                int loadingHeight = calculateHeightParams();
                mNoDataTipView.setLoadingHeight(loadingHeight);
                needShowLoading = false;
            }
            if (needShowNoDataTip) {
                mNoDataTipView.setNoDataTipHeight(calculateHeightParams());
                needShowNoDataTip = false;
            }
        }
    };

    public boolean isShowingLoadingProgress() {
        return isLoadingShowing;
    }
}
