/*
 * Draws a translucent dark shade over the part of its width that has not played yet, driven by a
 * progress fraction set from outside.
 */
package com.brivezo.ui.sns.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AudioPlayProgressView extends View {

    private float mProgress;

    private Paint mPaint = new Paint();

    public AudioPlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 32 out of 255 gives a light black shade.
        mPaint.setColor(Color.argb(32, 0, 0, 0));
    }

    public void setProgress(float mProgress) {
        // 限制在 0 ~ 1 之间
        if (mProgress < 0.0F) {
            mProgress = 0.0F;
        } else if (mProgress > 1.0F) {
            mProgress = 1.0F;
        }
        this.mProgress = mProgress;
        // Requests a redraw, so the new value shows in the next onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Covers from the played point to the right edge. For example, width 200 and progress 0.25
        // shade x from 50 to 200; progress 1 draws an empty rect.
        int width = getWidth();
        // 遮盖未播放的部分
        canvas.drawRect((int) (width * mProgress), 0.0F, width, getHeight(), mPaint);
    }
}
