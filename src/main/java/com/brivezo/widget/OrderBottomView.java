/*
 * Draws a scalloped bottom edge: filled, outlined circles centered on the bottom line, so only
 * their upper halves show. One sits at the center, then one every three radii outward to both
 * edges, and a line segment fills the one-radius gap between neighbouring circles.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.util.ResourceUtil;

public class OrderBottomView extends View {

    private int radius = 16;        // 半圆半径

    private int strokeWidth = 2;    // 边框宽度

    private Paint linePaint = new Paint();

    private Paint fillPaint = new Paint();

    public OrderBottomView(Context context) {
        super(context);
        initPaints();
    }

    public OrderBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public OrderBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        linePaint.setColor(Color.parseColor("#dadada"));
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);   // 抗锯齿
        linePaint.setStyle(Paint.Style.STROKE);

        // These values replace the field defaults: radius becomes 6dp and strokeWidth 1dp, both
        // converted to pixels.
        radius = ResourceUtil.dp2px(getContext(), 6.0F);
        strokeWidth = ResourceUtil.dp2px(getContext(), 1.0F);
        fillPaint.setColor(getResources().getColor(R.color.app_gray_lighter));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        if(width > 0 && height > 0) {
            int centerX = width / 2;

            // 中间半圆
            canvas.drawCircle(centerX, getHeight(), radius, fillPaint);
            canvas.drawCircle(centerX, getHeight(), radius, linePaint);

            // 左边直线
            int y = getHeight() - strokeWidth / 2;
            int x = centerX;
            // If radius is 18px and centerX is 540, the segment spans 522 to 504 and the next
            // circle sits at 486. The loop stops once x reaches 0 or less, so the last circle may
            // be partly cut off at the edge.
            while(x > 0) {
                canvas.drawLine(x - radius, y, x - radius - radius, y, linePaint);

                canvas.drawCircle(x - radius - radius - radius, getHeight(), radius, fillPaint);
                canvas.drawCircle(x - radius - radius - radius, getHeight(), radius, linePaint);

                x = x - radius - radius - radius;
            }

            // 右边直线
            x = centerX;
            while(x < width) {
                canvas.drawLine(x + radius, y, x + radius + radius, y, linePaint);

                canvas.drawCircle(x + radius + radius + radius, getHeight(), radius, fillPaint);
                canvas.drawCircle(x + radius + radius + radius, getHeight(), radius, linePaint);
                x = x + radius + radius + radius;
            }
        }
    }
}
