/*
 * Draws one dashed horizontal line between the left and right padding. Dash length, gap and color
 * come from the DashLine attributes once, at construction, and are set on the Paint. Each onDraw
 * sets the stroke width to the height left after vertical padding and rebuilds the path.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;

/**
 * Draws a dashed horizontal line, used for the divider.
 */
public class DashLineView extends View {

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint();

    public DashLineView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashLine, defStyle, 0);

        // Both default to 0 when unset. Example: a width of 4px and a gap of 2px give a repeating
        // 4px dash followed by a 2px space.
        float gap = a.getDimension(R.styleable.DashLine_dl_dashGap, 0.0f);
        float width = a.getDimension(R.styleable.DashLine_dl_dashWidth, 0.0f);

        int lineColor = a.getColor(R.styleable.DashLine_dl_lineColor, ResourceUtil.getColor(context, R.color.white));
        a.recycle();

        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(new DashPathEffect(new float[]{width, gap}, 0.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        final int width = getWidth();
        final int height = getHeight();

        // Thickness follows the view height; for example a 6px tall view with 1px top and bottom
        // padding draws a 4px thick line.
        mPaint.setStrokeWidth(height - paddingTop - paddingBottom);

        // The path is reused, so reset drops the previous frame's segment before the new one is
        // added.
        mPath.reset();
        mPath.moveTo(paddingLeft, paddingTop);
        mPath.lineTo(width - paddingRight, paddingTop);

        canvas.drawPath(mPath, mPaint);
    }
}
