/*
 * Draws a translucent black rectangle over the part of the view to the right of a progress
 * fraction, so the shaded area shrinks as progress grows. setProgress clamps the value to the
 * range 0 to 1 and requests a redraw.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShadowView extends View {

    private Paint shadowPaint = new Paint();

    private float progress;

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        shadowPaint.setColor(Color.argb(32,0x00,0x00,0x00));
    }

    public void setProgress(float p) {
        if (p < 0) {
            p = 0;
        } else if (p > 1) {
            p = 1;
        }
        this.progress = p;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();

        // With width 200 and progress 0.25, the shading spans x from 50 to 200; at progress 1 the
        // rectangle is empty.
        int left = (int) (w * progress);
        int top = 0;
        int right = w;
        int bottom = getHeight();

        canvas.drawRect(left, top, right, bottom, shadowPaint);
    }
}
