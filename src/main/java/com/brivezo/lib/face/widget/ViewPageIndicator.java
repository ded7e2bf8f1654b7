/*
 * Draws a horizontal row of filled dots, one per page, centred in the padded content area, with
 * the dot at the selected index in a darker colour. The caller sets the page count and selected
 * index through setSelection and attaches a ViewPager through setViewPager. Nothing is drawn until
 * a pager is attached and the count is non-zero. Pager callbacks only trigger redraws; the
 * selected index changes only through setSelection or state restore. Unless the parent fixes the
 * size, measurement sizes the view to fit the dots plus padding.
 */
package com.brivezo.lib.face.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 滚动到下一页时立即设置selection
 * android:paddingLeft="xx"
 * android:paddingRight="xx"
 * android:paddingTop="xx"
 * android:paddingBottom="xx"
 */
public class ViewPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final static int NORMAL_COLOR = Color.parseColor("#bbbbbb");
    private final static int SELECTED_COLOR = Color.parseColor("#8b8b8b");

    /**
     * 小圆点的半径
     */
    private final static int RADIUS_DP = 3;
    /**
     * 小圆点的间距
     */
    private final static int SPACING_DP = 8;

    /**
     * Fill paints for unselected and selected dots, coloured from the two constants in the
     * constructor.
     */
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Index of the dot drawn with selectedPaint; set by setSelection and by state restore, not by
     * pager callbacks.
     */
    private int selectedIndex;
    /**
     * Number of dots; while it is zero, onDraw draws nothing.
     */
    private int pageCount;

    /**
     * Dot radius and gap in pixels, converted once from the dp constants; in edit mode the
     * constructor returns first, so both stay 0.
     */
    private float radius;
    private float spacing;

    private ViewPager viewPager;

    /**
     * Latest ViewPager scroll state, read by onPageSelected.
     */
    private int scrollState;

    public ViewPageIndicator(Context context) {
        this(context, null);
    }

    public ViewPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }

        radius = dpToPx(RADIUS_DP);
        spacing = dpToPx(SPACING_DP);

        normalPaint.setColor(NORMAL_COLOR);
        normalPaint.setStyle(Paint.Style.FILL);

        selectedPaint.setColor(SELECTED_COLOR);
        selectedPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Converts dp with the system display metrics and rounds to nearest by adding 0.5 before
     * truncating; 3dp at density 2.0 gives 6.0 + 0.5 = 6.5, stored as 6.
     */
    private static int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public void setSelection(int index, int pageCount) {
        this.selectedIndex = index;
        this.pageCount = pageCount;
        // Requests layout as well as a redraw because the wrap-content width in measureWidth
        // depends on pageCount.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null || pageCount == 0) {
            return;
        }

        final int viewWidth = getWidth();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int contentWidth = viewWidth - paddingLeft - paddingRight;

        // Width of the whole dot row is pageCount diameters plus pageCount - 1 gaps; with radius
        // 6, spacing 16 and 3 pages it is 36 + 32 = 68.
        final float totalSpacing = (2 * radius) * pageCount + spacing
                * (pageCount - 1);
        float targetRadius = radius;
        float targetSpacing = spacing;

        // Centres the row inside the padded area; with paddingLeft 10 and contentWidth 200, left =
        // 10 + (200 - 68) / 2 = 76, so the dot centres fall at 82, 110 and 138.
        final float left = paddingLeft + (contentWidth - totalSpacing) / 2;

        // All dots share one centre line, with their tops at paddingTop.
        float dY = paddingTop + radius;
        float dX = left + radius;
        for (int i = 0; i < pageCount; i++) {
            float cX = dX + targetSpacing * i + targetRadius * 2 * i;

            if (selectedIndex == i) {
                canvas.drawCircle(cX, dY, targetRadius, selectedPaint);
            } else {
                canvas.drawCircle(cX, dY, targetRadius, normalPaint);
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again is ignored, so its listener is not registered twice.
        if (this.viewPager != viewPager) {
            this.viewPager = viewPager;
            this.viewPager.addOnPageChangeListener(this);

            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Redraws on every scroll frame.
        invalidate();
    }

    @Override
    public void onPageSelected(int arg0) {
        // During a drag or settle, onPageScrolled already drives redraws, so only a selection made
        // while idle needs one here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // A fixed parent size, or no pager yet, uses the spec size unchanged. Otherwise the width
        // fits the dots plus horizontal padding and one extra pixel, capped by an AT_MOST limit.
        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            result = specSize;
        } else {
            result = (int) (2 * radius * pageCount + (pageCount - 1) * spacing
                    + getPaddingLeft() + getPaddingRight() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // One diameter plus vertical padding and one pixel, matching the dot centre at
            // paddingTop + radius in onDraw.
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the SavedState built by onSaveInstanceState. Only the selected
        // index is restored; pageCount keeps its current value.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.selectedIndex = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = this.selectedIndex;
        return savedState;
    }

    /**
     * Carries the selected index across save and restore. writeToParcel and the Parcel constructor
     * must handle position in the same order, after the superclass state.
     */
    static class SavedState extends BaseSavedState {
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
