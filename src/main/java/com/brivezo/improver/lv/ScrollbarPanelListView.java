/*
 * Extends ListViewImprove with a panel view drawn beside the vertical scrollbar that slides down
 * in proportion to the scroll offset. setScrollBarPanel stores the panel hidden, and onMeasure
 * measures it and keeps the specs. On each scroll the notifyScroll hook places the panel, finds
 * the row under its middle and reports to the IOnPositionChangedListener. dispatchDraw paints it
 * only while it is VISIBLE. Because the panel starts GONE, something outside this class must show
 * it.
 */
package com.brivezo.improver.lv;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.brivezo.log.Log;

public class ScrollbarPanelListView extends ListViewImprove {

    private final static String TAG = "widget.ScrollbarPanelListView";

    /**
     * The view that is drawn near the better scrollbars when those are
     * activated. This view can be made visible or invisible.
     */
    protected View mScrollBarPanel = null;
    /**
     * Pixels added above the panel; also taken off the height the panel may travel.
     */
    protected int mScrollBarPanelTopOffset = 0;
    /**
     * Panel top in pixels below the top offset, recomputed on each scroll.
     */
    protected int mScrollBarPanelPosition = 0;

    /**
     * Pixels kept free at the bottom so that the panel stops above the footers.
     */
    private int footerViewsHeight;
    private IOnPositionChangedListener positionListener;
    /**
     * Starts at -1, which no found row equals, so the first scroll always reports a row.
     */
    private int lastAttachPosition = -1;

    /**
     * Copied in onMeasure and used again when the panel is remeasured after its row changes; they
     * stay 0 until a measure pass runs with both panel and adapter set.
     */
    private int measureWidthSpec;
    private int measureHeightSpec;

    private final Handler handler = new Handler();
    private final Runnable panelRunnable = new Runnable() {

        @Override
        public void run() {
        }
    };

    public ScrollbarPanelListView(Context context) {
        super(context);
    }

    public ScrollbarPanelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollbarPanelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int computePanelPosition(int height) {
        // Scrollable distance: the full scroll range minus the visible part.
        int extent = computeVerticalScrollRange() - computeVerticalScrollExtent();
        int offset = computeVerticalScrollOffset(); // 当前滚动偏移

        int panelHeight = mScrollBarPanel.getMeasuredHeight();
        // Example: range 1000 and extent 400 give 600; at offset 300 the ratio is 0.5, and with
        // height 800, footer 100 and panel 100 the result is 300. If range equals extent, the
        // float division gives NaN or infinity; the int cast turns these into 0 or
        // Integer.MAX_VALUE.
        int computedHeight = (int) (((float) offset) / extent * (height - footerViewsHeight - panelHeight));

        // panelHeight不足显示，以footer部分
        int limitHeight = height - panelHeight - footerViewsHeight;

        // The clamp keeps the panel above the footer area even when the cast yields
        // Integer.MAX_VALUE.
        return computedHeight <= limitHeight ? computedHeight : limitHeight;
    }

    /**
     * listview 有内容后会触发滚动，滚动后该方法为true
     * 
     * @see android.view.View#awakenScrollBars(int, boolean)
     */
    @Override
    protected boolean awakenScrollBars(int durationMilliseconds, boolean invalidate) {
        boolean result = super.awakenScrollBars(durationMilliseconds, invalidate);
        if (result && mScrollBarPanel != null) {
            // Removing first leaves at most one pending run, scheduled for the end of the latest
            // awaken duration.
            handler.removeCallbacks(panelRunnable);
            handler.postAtTime(panelRunnable,
                    AnimationUtils.currentAnimationTimeMillis() + durationMilliseconds);
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScrollBarPanel != null && mScrollBarPanel.getVisibility() == View.VISIBLE) {
            final long drawingTime = getDrawingTime();
            // The panel is never added as a child, so it has to be painted here by hand, on top of
            // the rows.
            drawChild(canvas, mScrollBarPanel, drawingTime);
        }
    }

    protected int getScrollBarAttachPosition(int firstVisiblePosition) {
        int adjustToPos = 0;
        int panelHeight = this.mScrollBarPanel.getMeasuredHeight();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                int top = childView.getTop();
                int bottom = childView.getBottom();

                // 面板中线所在的子视图
                int curBottom = mScrollBarPanelPosition + mScrollBarPanelTopOffset
                        + panelHeight / 2;
                // Strict bounds: a middle exactly on a row edge, or below every row, leaves the
                // result at 0. Example: a child spanning 320 to 400 at index 3 with first visible
                // 10 gives 13.
                if (curBottom > top && curBottom < bottom) {
                    adjustToPos = i + firstVisiblePosition;
                    break;
                }

            }
        }

        return adjustToPos;
    }

    public View getScrollBarPanel() {
        return mScrollBarPanel;
    }

    @Override
    protected void notifyScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipped until a listener and a panel are set and the adapter has rows.
        if (positionListener != null && mScrollBarPanel != null && totalItemCount > 0) {

            int height = getMeasuredHeight(); // ListViewImprove 的高度
            Log.d(TAG, "scrollRange: " + computeVerticalScrollRange()
                    + ", scrollExtent: " + computeHorizontalScrollExtent()
                    + ", scrollOffset: " + computeVerticalScrollOffset()
                    + ", measureHeight: " + height);

            this.mScrollBarPanelPosition = computePanelPosition(height
                    - this.mScrollBarPanelTopOffset);

            int position = getScrollBarAttachPosition(firstVisibleItem);
            Log.i(TAG, "mScrollBarPanelPosition: " + mScrollBarPanelPosition +
                    ", position: " + position + ", lastPosition: " + lastAttachPosition);
            if (lastAttachPosition != position) {
                lastAttachPosition = position;
                positionListener.onPositionChanged(this, lastAttachPosition, mScrollBarPanel);
                // Remeasured after the callback, since the listener may have changed the panel's
                // content and therefore its size.
                measureChild(mScrollBarPanel, measureWidthSpec, measureHeightSpec);
            }
            int panelTop = mScrollBarPanelPosition + mScrollBarPanelTopOffset;
            // Right-aligned, just to the left of the vertical scrollbar.
            int panelLeft = getMeasuredWidth() - mScrollBarPanel.getMeasuredWidth()
                    - getVerticalScrollbarWidth();
            mScrollBarPanel.layout(panelLeft, panelTop,
                    panelLeft + mScrollBarPanel.getMeasuredWidth(),
                    panelTop + mScrollBarPanel.getMeasuredHeight());
            // Called on every scroll with the pixel position, unlike onPositionChanged, which
            // fires only when the row changes.
            positionListener.onScollPositionChanged(mScrollBarPanel, mScrollBarPanelPosition);
        }
    }

    @Override
    public void notifyScrollStateChanged(int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && positionListener != null
                && mScrollBarPanel != null) {
            int firstVisibleItem = getFirstVisiblePosition();
            // Uses the panel position stored by the last scroll instead of recomputing it.
            positionListener.onScrollIdle(this, getScrollBarAttachPosition(firstVisibleItem));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending panel run so that the handler holds nothing for a detached view.
        handler.removeCallbacks(panelRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mScrollBarPanel != null && getAdapter() != null) {
            this.measureWidthSpec = widthMeasureSpec;
            this.measureHeightSpec = heightMeasureSpec;
            // Measured with the list's own specs, as the panel is not part of the child list.
            measureChild(mScrollBarPanel, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void scrollToHeader() {
        if (!isStackFromBottom()) {
            setStackFromBottom(true);
        }
        setStackFromBottom(false);
    }

    public void setFooterViewsHeight(int footerViewsHeight) {
        this.footerViewsHeight = footerViewsHeight;
    }

    public void setOnPositionChangedListener(IOnPositionChangedListener listener) {
        this.positionListener = listener;
    }

    public void setScrollBarPanel(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as parent with attachToRoot false applies the list's layout params without
        // adding the view.
        View scrollPanel = inflater.inflate(layoutId, this, false);
        setScrollBarPanel(scrollPanel);
    }

    /**
     * Sets the scroll bar panel view.
     * 
     * @param scrollBarPanel The view of the panel to draw when the scroll
     *            bars are activated.
     */
    public void setScrollBarPanel(View scrollBarPanel) {
        mScrollBarPanel = scrollBarPanel;
        // The view must not be null, since setVisibility is called on it; the new panel starts
        // hidden, and the layout request gets it measured.
        mScrollBarPanel.setVisibility(View.GONE);
        requestLayout();
    }

    /**
     * 设置panel 距离上一个线性试图的距离
     * 
     * @param marginTop
     */
    public void setScrollBarPanelMarginTop(int marginTop) {
        this.mScrollBarPanelTopOffset = marginTop;
    }

    /**
     * Receives the row under the panel when it changes, the panel's pixel position on every
     * scroll, and the row once scrolling stops.
     */
    public interface IOnPositionChangedListener {

        void onPositionChanged(ScrollbarPanelListView listView, int position, View scrollBarPanel);

        void onScollPositionChanged(View scrollBarPanel, int attachPosition);

        void onScrollIdle(ScrollbarPanelListView listView, int position);
    }
}
