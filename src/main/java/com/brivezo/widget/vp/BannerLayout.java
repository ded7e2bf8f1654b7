/*
 * Auto-paging banner built from a ViewPager it creates itself, with page dots drawn on top. Every
 * path that may change whether paging should run goes through scheduleNext: setAdapter, data
 * changes, resume, finger up and attach. scheduleNext cancels the pending pageTask and reposts it
 * only while resumed, not touched and holding more than one page. pageTask turns one page and
 * calls scheduleNext again, so at most one task is ever queued. pause, finger down and detach only
 * remove the task.
 */
package com.brivezo.widget.vp;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 轮播广告布局：内含ViewPager，resume()后每隔一段时间自动翻到下一页，最后一页之后回到第一页；
 * 底部圆点指示当前页。
 * <p>
 * Touching the banner holds the auto paging until the finger lifts; pause() stops it.
 */
public class BannerLayout extends FrameLayout {

    /**
     * Milliseconds between page turns, counted from the last reschedule, so a touch or a data
     * change restarts the full wait.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PagerAdapter adapter;
    private boolean resumed;
    /**
     * Set between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. While it is true, scheduleNext posts
     * nothing.
     */
    private boolean touching;

    private final Runnable pageTask = new Runnable() {
        @Override
        public void run() {
            int count = getPageCount();
            if (count > 1) {
                // Wraps after the last page: with 3 pages, index 2 gives (2 + 1) % 3 = 0.
                int next = (viewPager.getCurrentItem() + 1) % count;
                // Back to the first page without sliding across every page.
                viewPager.setCurrentItem(next, next != 0);
            }
            scheduleNext();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
            // A data change can move the count across one page, which starts or stops the paging,
            // and it changes the number of dots.
            scheduleNext();
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        setWillNotDraw(false);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering from the old adapter keeps it from redrawing or rescheduling this
            // banner after the swap.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        viewPager.setAdapter(adapter);
        invalidate();
        scheduleNext();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * 开始自动翻页
     */
    public void resume() {
        resumed = true;
        scheduleNext();
    }

    /**
     * 停止自动翻页
     */
    public void pause() {
        resumed = false;
        removeCallbacks(pageTask);
    }

    private int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void scheduleNext() {
        removeCallbacks(pageTask);
        if (resumed && !touching && getPageCount() > 1) {
            postDelayed(pageTask, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled here rather than in onTouchEvent because the ViewPager child consumes the
        // swipes, and this method sees every event before it reaches the child.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                removeCallbacks(pageTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                scheduleNext();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pageTask);
        super.onDetachedFromWindow();
    }

    /**
     * Draws one dot per page along the bottom, the current page's dot in white.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int count = getPageCount();
        if (count <= 1) {
            return;
        }
        float radius = dp2px(3);
        float gap = dp2px(8);
        // Dots are centred as a row. With 3 pages, a 3 dp radius and 8 dp gaps, the row is 3 × 6 +
        // 2 × 8 = 34 dp wide, and the first centre sits at (width − 34 dp) / 2 + 3 dp, 10 dp above
        // the bottom edge.
        float totalWidth = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - totalWidth) / 2 + radius;
        float y = getHeight() - dp2px(10);
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == current ? Color.WHITE : Color.parseColor("#80ffffff"));
            canvas.drawCircle(x, y, radius, dotPaint);
            x += radius * 2 + gap;
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
