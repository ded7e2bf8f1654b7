/*
 * Extends ListView with a floating panel beside the vertical scrollbar, placed in proportion to
 * the scroll offset and reported to a position listener. init installs InternalScrollListener as
 * the real scroll listener, and listeners set through setOnScrollListener are chained inside it
 * and run first. On each scroll, notifyScroll computes the panel's top, finds the row under the
 * panel's middle, re-measures the panel when that row changes and lays it out at the right edge.
 * dispatchDraw then paints it over the rows while it is visible. awakenScrollBars reschedules an
 * optional fade runnable, which is dropped on detach.
 */
package com.brivezo.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivezo.ptr.util.PtrLogger;

public class ScrollbarPanelListView extends ListView
{
    private static final String TAG = "ScrollbarPanelListView";

    /**
     * onPositionChanged fires when the row under the panel changes, onScrollIdle fires when
     * scrolling stops, and onScollPositionChanged receives the panel's new top on every scroll.
     */
    public static interface IOnPositionChangedListener
    {
        public void onPositionChanged(ScrollbarPanelListView listView,
                                      int position,
                                      View scrollBarPanel);
        public void onScrollIdle(ScrollbarPanelListView listView,
                                 int position);
        public void onScollPositionChanged(View scrollBarPanel,
                                           int y);
    }

    /**
     * Forwards each event to the external listener first, then to the panel logic, so replacing
     * the caller's listener never stops the panel tracking.
     */
    class InternalScrollListener implements AbsListView.OnScrollListener
    {
        private OnScrollListener externalListener;

        @Override
        public void onScrollStateChanged(AbsListView listView, int state)
        {
            if(externalListener != null)
            {
                externalListener.onScrollStateChanged(listView, state);
            }
            notifyScrollStateChanged(listView, state);
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            if(externalListener != null)
            {
                externalListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            notifyScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private InternalScrollListener internalScrollListener;
    private IOnPositionChangedListener positionChangedListener;
    /**
     * The panel is laid out and drawn by this list but not added to it as a child. notifyScroll,
     * getScrollBarAttachPosition and computePanelPosition all read it.
     */
    protected View mScrollBarPanel = null;
    protected int mScrollBarPanelTopOffset = 0;
    protected int mScrollBarPanelPosition = 0;
    /**
     * -1 is below any row position, so the first scroll always fires onPositionChanged.
     */
    private int mLastPosition = -1;
    private Runnable scrollPanelFadeRunnable;
    private int footerViewsHeight;

    /**
     * These are the last specs seen in onMeasure while both a panel and an adapter existed;
     * notifyScroll reuses them to re-measure the panel.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    private final Handler mHandler = new Handler();

    public ScrollbarPanelListView(Context context)
    {
        super(context);
        init();
    }

    public ScrollbarPanelListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ScrollbarPanelListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        internalScrollListener = new InternalScrollListener();
        // Registered on the superclass directly, because the override below only stores the
        // caller's listener.
        super.setOnScrollListener(internalScrollListener);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        internalScrollListener.externalListener = listener;
    }

    public void setScrollPanelFadeRunnable(Runnable scrollPanelFadeRunnable)
    {
        this.scrollPanelFadeRunnable = scrollPanelFadeRunnable;
    }

    /**
     * Finds the row whose bounds strictly contain the panel's vertical centre and returns position
     * plus that row's child index, or 0 if no row does; position is the first visible adapter
     * position. Example: panel top 100, margin 20 and height 40 give y = 140; if child 2 spans 120
     * to 180 and position is 10, the result is 12. A panel must be set.
     */
    protected int getScrollBarAttachPosition(int position)
    {
        int attachPosition = 0;

        int panelOffset = mScrollBarPanelTopOffset;
        int panelHeight = mScrollBarPanel.getMeasuredHeight();
        int panelHalfHeight = panelHeight/2;

        int childCount = getChildCount();
        for (int n = 0; n < childCount; ++n)
        {
            View child = getChildAt(n);
            if(child != null)
            {
                int y = mScrollBarPanelPosition + panelOffset + panelHalfHeight;
                if( y > child.getTop() && y < child.getBottom() )
                {
                    attachPosition = position + n;
                    break;
                }
            }
        }
        return attachPosition;
    }

    protected void notifyScrollStateChanged(AbsListView listView, int state)
    {
        // Reports only the idle state, with the row under the panel's centre, so a panel must be
        // set whenever a listener is.
        if (state == SCROLL_STATE_IDLE)
        {
            if(positionChangedListener != null)
            {
                int position = getFirstVisiblePosition();
                positionChangedListener.onScrollIdle(this, getScrollBarAttachPosition(position));
            }
        }
    }

    protected void notifyScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if(positionChangedListener != null)
        {
            // With no panel or an empty adapter, nothing is computed or laid out.
            if(mScrollBarPanel != null && totalItemCount > 0)
            {
                int measuredHeight = getMeasuredHeight();

                PtrLogger.i(TAG, "scrollRange: " + computeVerticalScrollRange()
                        + ", scrollExtent: " + computeHorizontalScrollExtent()
                        + ", scrollOffset: " + computeVerticalScrollOffset()
                        + ", measureHeight: " + measuredHeight);

                // computePanelPosition works within the height below the top margin, and the
                // margin is added back at panelTop.
                measuredHeight -= mScrollBarPanelTopOffset;

                mScrollBarPanelPosition =
                        computePanelPosition(measuredHeight);

                int position = getScrollBarAttachPosition(firstVisibleItem);

                PtrLogger.i(TAG, "mScrollBarPanelPosition: " + mScrollBarPanelPosition
                        + ", position: " + position
                        + ", lastPosition: " + mLastPosition);

                // The listener is told first, so any content it puts in the panel is measured
                // before the layout below.
                if (mLastPosition != position)
                {
                    mLastPosition = position;
                    positionChangedListener.onPositionChanged(this, mLastPosition, mScrollBarPanel);
                    measureChild(mScrollBarPanel, widthMeasureSpec, heightMeasureSpec);
                }
                int panelTop = mScrollBarPanelPosition + mScrollBarPanelTopOffset;
                // Right-aligns the panel to the left of the vertical scrollbar: width 720, panel
                // 200 and scrollbar 10 give a left edge of 510.
                int panelLeft = getMeasuredWidth() - mScrollBarPanel.getMeasuredWidth()
                        - getVerticalScrollbarWidth();
                mScrollBarPanel.layout(panelLeft, panelTop,
                        panelLeft + mScrollBarPanel.getMeasuredWidth(),
                        panelTop + mScrollBarPanel.getMeasuredHeight());
                // Sent on every scroll tick, with the panel offset excluding the top margin.
                positionChangedListener.onScollPositionChanged(mScrollBarPanel, mScrollBarPanelPosition);
            }
        }
    }

    private int computePanelPosition(int height)
    {
        // The upper bound below equals availableHeight, so it only applies when the offset exceeds the
        // range. With a range of 0, the float division gives NaN (cast to 0) or Infinity (cast to
        // Integer.MAX_VALUE, then bounded). Example: height 1000, footer 100, panel 50 give
        // availableHeight = 850; an offset of 300 in a range of 600 gives 425.
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();

        int offset = computeVerticalScrollOffset();

        int panelHeight = mScrollBarPanel.getMeasuredHeight();
        int availableHeight = (height - footerViewsHeight) - panelHeight;

        // panel position proportional to the scroll offset, clamped to the available height
        int position = (int) (availableHeight * (offset / (float) range));
        if (position <= (height - panelHeight - footerViewsHeight))
        {
            return position;
        }
        else
        {
            return height - panelHeight - footerViewsHeight;
        }
    }

    public void setFooterViewsHeight(int height)
    {
        this.footerViewsHeight = height;
    }

    public void setOnPositionChangedListener(IOnPositionChangedListener listener)
    {
        positionChangedListener = listener;
    }

    public void setScrollBarPanelMarginTop(int height)
    {
        mScrollBarPanelTopOffset = height;
    }

    public void setScrollBarPanel(View scrollBarPanel)
    {
        mScrollBarPanel = scrollBarPanel;
        // A new panel starts hidden, and dispatchDraw paints it only once something else makes it
        // VISIBLE.
        mScrollBarPanel.setVisibility(View.GONE);
        requestLayout();
    }


    public void setScrollBarPanel(int layoutResId)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(layoutResId, this, false);
        setScrollBarPanel(v);
    }

    public View getScrollBarPanel()
    {
        return mScrollBarPanel;
    }

    @Override
    protected boolean awakenScrollBars(int startDelay, boolean invalidate)
    {
        // The superclass returns true when it awakened the scrollbars, and only then is the fade
        // rescheduled. Any pending run is removed first, so at most one is queued, set to run
        // startDelay milliseconds from now.
        boolean found = super.awakenScrollBars(startDelay, invalidate);
        if(found && mScrollBarPanel != null && scrollPanelFadeRunnable != null)
        {
            mHandler.removeCallbacks(scrollPanelFadeRunnable);
            mHandler.postAtTime(scrollPanelFadeRunnable,
                    AnimationUtils.currentAnimationTimeMillis() + startDelay);
        }
        return found;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(mScrollBarPanel != null && getAdapter() != null)
        {
            this.widthMeasureSpec = widthMeasureSpec;
            this.heightMeasureSpec = heightMeasureSpec;
            measureChild(mScrollBarPanel, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas)
    {
        // Drawn after the rows so the panel sits over them, using the list's drawing time.
        super.dispatchDraw(canvas);
        if(mScrollBarPanel != null && mScrollBarPanel.getVisibility() == View.VISIBLE)
        {
            long drawingTime = getDrawingTime();
            drawChild(canvas, mScrollBarPanel, drawingTime);
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Drops a queued fade so it does not run after the view leaves the window.
        if(scrollPanelFadeRunnable != null)
        {
            mHandler.removeCallbacks(scrollPanelFadeRunnable);
        }
    }

    /**
     * 滚到顶部
     */
    public void scrollToHeader() {
        // Setting the flag to true first makes the final call to false a real change, so the list
        // lays out again stacking from the top.
        if (!isStackFromBottom()) {
            setStackFromBottom(true);
        }
        setStackFromBottom(false);
    }
}
