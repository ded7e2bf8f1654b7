/*
 * Draws a small filled dot and up to three concentric arcs, like sound waves. They are vertically
 * centred at the left edge and open to the right, or at the right edge and open to the left when
 * reversed. Styled attributes, read once at construction, set the stroke width, colour, arc sweep,
 * dot radius and direction, and feed two paints that share one colour. While animating, each draw
 * advances a frame counter and schedules the next redraw, so the arcs appear one by one and then
 * reset in a loop.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.core.R;

public class SoundWaveView extends View {
    private static final float defaultStrokeWidth = 5.0f;
    private static final float defaultStartRadius = 3.0f;
    private static final float defaultAngle = 80.0f;
    private static final int defaultColor = Color.WHITE;
    /**
     * Milliseconds between animation frames, passed to postInvalidateDelayed.
     */
    private static final long animationDelay = 300;

    private Paint mPaint ;
    private float strokeWidth;
    private float angle = 60.0f;
    private boolean reverse;
    private float startRadius;
    private Paint fillPaint;

    /**
     * Frame counter cycling from 0 to 3; while animating, frame n shows the first n arcs, so 0
     * shows only the dot, and starting at 3 makes the first animated frame show every arc.
     */
    private int index = 3;
    private boolean animating = false;

    public SoundWaveView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * All three constructors call this, so both paints exist before any draw or setStrokeColor
     * call.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SoundWaveView, defStyle, 0);
        this.strokeWidth = a.getDimension(R.styleable.SoundWaveView_swv_strokeWidth, defaultStrokeWidth);
        this.reverse = a.getBoolean(R.styleable.SoundWaveView_swv_reverse, false);
        this.angle = a.getFloat(R.styleable.SoundWaveView_swv_angle, defaultAngle);
        this.startRadius = a.getDimension(R.styleable.SoundWaveView_swv_startRadius, defaultStartRadius);
        final int strokeColor = a.getColor(R.styleable.SoundWaveView_swv_strokeColor, defaultColor);
        a.recycle();

        mPaint = new Paint();
        mPaint.setColor(strokeColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setColor(strokeColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas);
    }

    private void drawWave(Canvas canvas) {
        // Horizontal inset of the shared arc centre from the edge, 1.2 stroke widths.
        float radius = strokeWidth*1.2f;

        final float width = getWidth();
        final float height = getHeight();
        // With width 100 and stroke 5, radius is 6 and space is 88/3 ≈ 29.3, so the arc radii are
        // about 29.3, 58.7 and 88, and the outermost arc reaches x = 94, one inset short of the
        // far edge.
        float space = (width - 2 * radius) / 3;
        if(!reverse) {
            // Canvas angles run clockwise in degrees from 3 o'clock, so this sweep is centred on
            // the rightward direction; with angle 80 it runs from -40 to 40.
            float startAngle = -angle / 2;

            canvas.drawCircle(radius, height/2, startRadius, fillPaint);
            // When not animating, every arc is drawn whatever the index.
            if(!animating || index >= 1) {
                canvas.drawArc(new RectF(radius-space, height/2-space, radius+space, height/2+space), startAngle, angle, false, mPaint);
            }
            if(!animating || index >= 2) {
                canvas.drawArc(new RectF(radius-2*space, height/2-2*space, radius+2*space, height/2+2*space), startAngle, angle, false, mPaint);
            }
            if(!animating || index >= 3) {
                canvas.drawArc(new RectF(radius-3*space, height/2-3*space, radius+3*space, height/2+3*space), startAngle, angle, false, mPaint);
            }
        }else{
            // Adding 180 degrees centres the sweep on the leftward direction, mirroring the arcs
            // around a centre at the right edge.
            float startAngle = 180 - angle / 2;

            canvas.drawCircle(width-radius, height/2, startRadius, fillPaint);
            if(!animating || index >= 1) {
                canvas.drawArc(new RectF(width-radius-space, height/2-space, width-radius+space, height/2+space), startAngle, angle, false, mPaint);
            }
            if(!animating || index >= 2) {
                canvas.drawArc(new RectF(width-radius-2*space, height/2-2*space, width-radius+2*space, height/2+2*space), startAngle, angle, false, mPaint);
            }
            if(!animating || index >= 3) {
                canvas.drawArc(new RectF(width-radius-3*space, height/2-3*space, width-radius+3*space, height/2+3*space), startAngle, angle, false, mPaint);
            }
        }

        if(animating) {
            // The index advances after drawing, so this frame used the old value; 3 wraps to 0,
            // giving dot, one, two and three arcs, then repeating.
            index = (index + 1) % 4;
            // The next frame is scheduled from inside the draw itself, so the loop runs only while
            // animating is true; after a stop, a pending redraw draws the full wave and schedules
            // nothing further.
            postInvalidateDelayed(animationDelay);
        }
    }

    public void startWaveAnimation() {
        // The guard keeps a second call from starting another scheduling chain alongside the
        // running one.
        if(!animating) {
            animating = true;
            invalidate();
        }
    }
    public void stopWaveAnimation() {
        if(animating) {
            animating = false;
            invalidate();
        }
    }

    /**
     * Both paints take the colour so the dot and the arcs change together.
     */
    public void setStrokeColor(int color) {
        mPaint.setColor(color);
        fillPaint.setColor(color);
        invalidate();
    }
}
