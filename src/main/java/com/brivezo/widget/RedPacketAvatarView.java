/*
 * Avatar image view that paints a fixed-color half-circle arc and a white circle under the image,
 * then lets ImageView draw the image on top. A single Paint is set up once with a 2dp stroke and
 * anti-aliasing and is recolored for each shape on every draw.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.util.ResourceUtil;

/**
 * 红包头像显示组件
 */
public class RedPacketAvatarView extends ImageView {

    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();

    public RedPacketAvatarView(Context context) {
        super(context);

        initPaint();
    }

    public RedPacketAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public RedPacketAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        // The stroke width is converted from 2dp to pixels, so it scales with screen density.
        int strokeWidth = ResourceUtil.dp2px(getContext(), 2.0F);

        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        int top = 0;
        int right = getWidth();
        int bottom = getHeight();

        paint.setColor(Color.parseColor("#d2a461"));
        arcBounds.set(left, top, right, bottom);
        // Sweeps 180 degrees clockwise from the 3 o'clock position, which covers the lower half of
        // the oval that fills the view; with useCenter false, the shape closes along the chord
        // instead of through the center.
        canvas.drawArc(arcBounds, 0, 180, false, paint);

        paint.setColor(Color.WHITE);
        // Drawn after the arc, so the white circle covers the arc where they overlap; the circle
        // is centered at half the width on both axes with that same radius.
        canvas.drawCircle(getWidth()/2, getWidth()/2, getWidth()/2, paint);

        // The image is drawn last, so it sits above both shapes.
        super.onDraw(canvas);
    }
}
