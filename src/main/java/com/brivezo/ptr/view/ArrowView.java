/*
 * Draws a downward arrow: a stroked V whose two arms meet at ARROW_ANGLE degrees, plus a vertical
 * shaft rising from the tip. Stroke width and colour come from default resources or from the
 * constructor. The path is rebuilt in every onDraw from the current size and padding, so the arrow
 * follows any resize.
 */
package com.brivezo.ptr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.ptr.R;
import com.brivezo.ptr.util.PtrUtils;

/**
 * 箭头图标
 */

class ArrowView extends View {
    private static final int ARROW_ANGLE = 90; // 箭头两侧线段之间的夹角（角度制）

    private float strokeWidth;
    private Path mPath = new Path();
    private Paint mPaint = new Paint();

    public ArrowView(Context context) {
        super(context);
        initPaint(PtrUtils.dimen2px(context, R.dimen.ptr_arrow_stroke_width_default),
                PtrUtils.getColor(context, R.color.ptr_text_color_default));
    }

    public ArrowView(Context context, float strokeWidth, int color) {
        super(context);
        initPaint(strokeWidth, color);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(PtrUtils.dimen2px(context, R.dimen.ptr_arrow_stroke_width_default),
                PtrUtils.getColor(context, R.color.ptr_text_color_default));
    }

    private void initPaint(float strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(this.strokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setArrowWidth(float strokeWidth) {
        mPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updatePath();
        canvas.drawPath(mPath, mPaint);
    }

    private void updatePath() {
        mPath.reset();
        // Insets derived from the stroke width and added to the padding, so the thick stroke stays
        // inside the view; for strokeWidth 4 and 90 degrees, l is about 2.83 and r about 1.41.
        float l = (float) (strokeWidth / 2. / Math.sin(Math.PI / 180. * ARROW_ANGLE / 2));
        float r = (float) (strokeWidth / 2. * Math.cos(Math.PI / 180. * ARROW_ANGLE / 2));

        float left = r + getPaddingLeft();
        float top = l + getPaddingTop();
        float right = r + getPaddingRight();
        float bottom = l + getPaddingBottom();

        int width = getWidth();
        int height = getHeight();

        // Arm half-width w spans from the left inset to the centre, and h is the height that gives
        // the wanted angle; e.g. width 40, no padding, stroke 4: centerX 20, w about 18.59, h
        // equal to w because tan(45°) is 1.
        float centerX = (left + width - right) / 2;
        float w = centerX - left;
        float h = (float) (w / Math.tan(Math.PI / 180 * ARROW_ANGLE / 2));

        // If the arms would be taller than the free height, h is capped and w shrunk to keep the
        // angle; e.g. height 10 gives h and w of about 4.34.
        if (h > height - top - bottom) {
            h = height - top - bottom;
            w = (float) (h * Math.tan(Math.PI / 180 * ARROW_ANGLE / 2));
        }

        // The tip sits at the bottom inset, and both arm ends sit h above it.
        float bY = height - bottom;
        float aY = bY - h;
        float aX = centerX - w;
        float cX = centerX + w;

        mPath.moveTo(aX, aY);
        mPath.lineTo(centerX, bY);
        mPath.lineTo(cX, aY);

        // The shaft runs from the tip up to top - l, which equals the top padding.
        mPath.moveTo(centerX, bY);
        mPath.lineTo(centerX, top - l);
    }
}
