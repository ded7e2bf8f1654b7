/*
 * Draws a circular progress arc with its own Paint when custom drawing is on, and otherwise leaves
 * drawing to the platform ProgressBar. Determinate mode maps progress onto an arc that starts at
 * the top. Indeterminate mode rotates the canvas and grows and shrinks an arc, invalidating from
 * onDraw to animate. setting() turns custom drawing on, and a non-null progress or indeterminate
 * drawable turns it off again.
 */
package com.brivezo.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.brivezo.ptr.R;
import com.brivezo.ptr.util.PtrUtils;

/**
 * 实现自定义progressbar
 */
public class ProgressBar extends android.widget.ProgressBar
{
    private Paint paint = new Paint();
    private boolean indeterminate;  // 不确定的
    private boolean customDrawing;
    private int progress;
    /**
     * Together with startAngle and limit, holds the indeterminate animation state from one frame
     * to the next.
     */
    private int sweepAngle = 350;
    private int startAngle = 0;
    private float rotation = 0;
    private int limit = 0;
    /**
     * Only setting() assigns this, so the other constructors leave it at 0 and the arc is drawn
     * with no inset.
     */
    private float mStrokeWidth;

    public ProgressBar(Context context)
    {
        super(context);
        customDrawing = false;
        init(context);
    }

    public ProgressBar(Context context, int color, float strokeWidth, boolean indeterminate)
    {
        super(context);
        customDrawing = true;
        init(context);
        setting(indeterminate, color, strokeWidth);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        customDrawing = false;
        init(context);
    }

    private void init(Context context)
    {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(PtrUtils.getColor(context, R.color.ptr_text_color_default));
        paint.setStrokeWidth(PtrUtils.dimen2px(context, R.dimen.ptr_arrow_stroke_width_default));
    }

    /**
     * 设置参数
     * @param indeterminate 是否不确定
     * @param color 颜色
     * @param strokeWidth 宽度
     */
    public void setting(boolean indeterminate, int color, float strokeWidth)
    {
        this.customDrawing = true;
        this.mStrokeWidth = strokeWidth;
        setIndeterminate(indeterminate);
        paint.setColor(color);
        // A width of 0 or less keeps the default width from init, though mStrokeWidth still takes
        // the passed value for the inset.
        if(strokeWidth > 0) paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Override synchronized
    public void setIndeterminate(boolean indeterminate)
    {
        super.setIndeterminate(indeterminate);
        this.indeterminate = indeterminate;
        invalidate();
    }

    @Override synchronized
    public void setProgress(int progress)
    {
        super.setProgress(progress);
        this.progress = progress;
        invalidate();
    }

    @Override synchronized
    public int getProgress()
    {
        return progress;
    }

    @Override
    public void setIndeterminateDrawable(Drawable d)
    {
        super.setIndeterminate(true);
        indeterminate = true;
        super.setIndeterminateDrawable(d);
        // A non-null drawable hands drawing back to the superclass; null leaves customDrawing as
        // it was.
        if(d != null)
            this.customDrawing = false;
        invalidate();
    }

    @Override
    public void setProgressDrawable(Drawable d)
    {
        super.setIndeterminate(false);
        indeterminate = false;
        super.setProgressDrawable(d);
        if(d != null)
            this.customDrawing = false;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        if(customDrawing)
        {
            if(indeterminate)
            {
                drawIndeterminate(canvas);
                // Invalidating inside onDraw requests the next frame, which keeps the arc
                // animating while it is drawn this way.
                invalidate();
            }
            else
            {
                drawProgress(canvas);
            }
        }
        else
        {
            super.onDraw(canvas);
        }
    }

    private void drawProgress(Canvas canvas)
    {
        // Progress 25 gives 90 degrees, drawn clockwise from -90, the top of the oval.
        float sweepAngle = (360 * getProgress()/100.0f); // 画动
        float offset = mStrokeWidth * 0.5f;
        canvas.drawArc(
                new RectF(offset, offset, getWidth() - offset, getHeight() - offset),
                -90, sweepAngle, false, paint);
    }

    private void drawIndeterminate(Canvas canvas)
    {
        // From the start values (sweep 350), the first frame grows sweep to 356, then start moves
        // to 6 and sweep drops to 350. While start is past limit, each frame adds 6 to start and
        // takes 6 from sweep, so the arc's end stays fixed as its tail closes in.
        if(startAngle == limit)
        {
            sweepAngle += 6;
        }
        if(sweepAngle >= 290 || startAngle > limit)
        {
            startAngle += 6;
            sweepAngle -= 6;
        }

        // When start passes limit + 290 (294 in the first cycle), the arc restarts there with a 1
        // degree sweep. That sweep grows by 6 per frame until it reaches 290 or more, then shrinks
        // again.
        if(startAngle > limit + 290)
        {
            limit = startAngle;
            startAngle = limit;
            sweepAngle = 1;
        }
        rotation += 4.0f;
        canvas.rotate(rotation, getWidth()/2, getHeight()/2);
        float offset = mStrokeWidth * 0.5f;
        canvas.drawArc(new RectF(offset, offset, getWidth() - offset, getHeight() - offset),
                startAngle, sweepAngle, false, paint);
    }
}
