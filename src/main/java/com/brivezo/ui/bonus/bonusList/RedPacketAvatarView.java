/*
 * Draws a coloured half-ellipse and a white circle behind the image, then lets ImageView draw the
 * image on top.
 */
package com.brivezo.ui.bonus.bonusList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.util.ResourceUtil;

public class RedPacketAvatarView extends ImageView {
    private Paint mPaint;
    private RectF arcRect;

    public RedPacketAvatarView(Context context) {
        super(context);

        init();
    }

    public RedPacketAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RedPacketAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mPaint = new Paint();
        arcRect = new RectF();

        // Converts 2dp to pixels for the current screen density.
        int padding = ResourceUtil.dp2px(getContext(), 2);
        mPaint.setStrokeWidth(padding);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#d2a461"));
        arcRect.set(0, 0, getWidth(), getHeight());
        // The Paint keeps its default fill style, so the arc from 0 to 180 degrees, running
        // clockwise from the right edge, fills the lower half of the view bounds.
        canvas.drawArc(arcRect, 0, 180, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // Centre and radius come only from the width, with integer division; on a square view the
        // circle hides the whole coloured half, so the colour shows only where the height exceeds
        // the width.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, mPaint);

        super.onDraw(canvas);
    }
}
