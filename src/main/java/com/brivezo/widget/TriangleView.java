/*
 * A view that fills a triangle pointing left, up, right or down within its size minus padding, and
 * can stroke its outline, with fill and border colors taken from color state lists for the current
 * drawable state. Attributes give direction, colors, stroke width and whether the border is
 * closed; missing color lists fall back to single-color lists. onDraw rebuilds both paths from the
 * current size each time, so setters store a value and invalidate.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.core.R;

public class TriangleView extends View {

    /**箭头向左*/
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_RIGHT = 3;
    public static final int DIRECTION_DOWN = 4;

    /**默认填充颜色*/
    private static final int DEFAULT_COLOR = -1;
    /**默认边框颜色*/
    private static final int DEFAULT_BORDER_COLOR = 0;

    private Paint mPaint = new Paint();
    private int mDirection;
    private Path mPath = new Path();

    private Paint mBorderPaint = new Paint();
    private Path borderPath = new Path();
    private ColorStateList fillColorList;
    private ColorStateList borderColorList;
    private boolean borderClosed;

    public TriangleView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }
    
    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }
    
    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute, so a theme attribute can supply
        // defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TriangleView, defStyle, 0);

        fillColorList = a.getColorStateList(R.styleable.TriangleView_triv_color);
        mDirection = a.getInt(R.styleable.TriangleView_triv_direction, DIRECTION_UP);

        borderColorList = a.getColorStateList(R.styleable.TriangleView_triv_borderColor);
        // Border stroke width defaults to 1 px and is fixed on mBorderPaint below.
        float strokeWidth = a.getDimension(R.styleable.TriangleView_triv_borderWidth, 1f);
        borderClosed = a.getBoolean(R.styleable.TriangleView_triv_borderClosed, false);

        a.recycle();

        if (fillColorList == null) {
            // With no state specs, getColorForState returns the default given in getColorByState,
            // -1, which as an ARGB int is opaque white.
            fillColorList = new ColorStateList(new int[0][], new int[]{DEFAULT_COLOR});
        }
        if (borderColorList == null) {
            // The fallback border color 0 is fully transparent, which makes onDraw skip the
            // border.
            borderColorList = new ColorStateList(new int[0][], new int[]{DEFAULT_BORDER_COLOR});
        }

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mBorderPaint.setStrokeWidth(strokeWidth);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    private void buildPath() {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int widgetWidth = getWidth() - paddingLeft - paddingRight;
        int widgetHeight = getHeight() - paddingTop - paddingBottom;

        // Halves use integer division, e.g. an inner width of 25 puts the apex at x = 12.
        int width = widgetWidth / 2;
        int height = widgetHeight / 2;

        mPath.reset();
        borderPath.reset();

        if (mDirection == DIRECTION_LEFT) {
            mPath.moveTo(widgetWidth, 0);
            mPath.lineTo(0, height);
            mPath.lineTo(widgetWidth, widgetHeight);
            // The border copies the path before mPath is closed, so without borderClosed only the
            // two slanted sides are stroked, not the base.
            borderPath.set(mPath);
            if (borderClosed) {
                borderPath.close();
            }
        } else if (mDirection == DIRECTION_UP) {
            mPath.moveTo(width, 0);
            mPath.lineTo(0, widgetHeight);
            mPath.lineTo(widgetWidth, widgetHeight);
            borderPath.set(mPath);
            if (borderClosed) {
                borderPath.close();
            }
        } else if (mDirection == DIRECTION_RIGHT) {
            mPath.moveTo(0, 0);
            mPath.lineTo(widgetWidth, height);
            mPath.lineTo(0, widgetHeight);
            borderPath.set(mPath);
            if (borderClosed) {
                borderPath.close();
            }
        } else if (mDirection == DIRECTION_DOWN) {
            mPath.moveTo(0, 0);
            mPath.lineTo(width, widgetHeight);
            mPath.lineTo(widgetWidth, 0);
            borderPath.set(mPath);
            if (borderClosed) {
                borderPath.close();
            }
        }

        // Closing here affects only the fill path, since the border copy was taken above.
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        buildPath();

        int color = getColorByState();

        // 绘制区域填充
        mPaint.setColor(color);
        canvas.drawPath(mPath, mPaint);

        // 绘制边框
        int borderColor = getBorderColorByState();
        // A border color of 0 skips stroking entirely.
        if (borderColor != 0) {
            mBorderPaint.setColor(borderColor);
            canvas.drawPath(borderPath, mBorderPaint);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Redraws so the state-based colors are read again on press and release.
        invalidate();
    }

    private int getColorByState() {
        return fillColorList.getColorForState(getDrawableState(), DEFAULT_COLOR);
    }

    private int getBorderColorByState() {
        return borderColorList.getColorForState(getDrawableState(), DEFAULT_BORDER_COLOR);
    }

    public void setColor(int color) {
        // 空状态数组匹配所有状态
        this.fillColorList = new ColorStateList(new int[][]{new int[0]}, new int[]{color});
        invalidate();
    }

    public void setColor(ColorStateList stateList) {
        fillColorList = stateList;
        invalidate();
    }

    /**
     * Values outside 1 to 4 leave both paths empty, so nothing is drawn.
     */
    public void setDirection(int direction) {
        this.mDirection = direction;
        invalidate();
    }

}
