/*
 * Draws an extra string to the right of the normal TextView text, using its own TextPaint whose
 * size, color, text, gap and height mode come from XML attributes. The constructor configures that
 * paint and then calls updateBounds, which measures the extra string and widens the view's right
 * padding so the base text stops before it. onMeasure can grow the height to fit the extra paint's
 * font, and onDraw paints the string into the reserved right-hand strip. The text and size setters
 * each re-run updateBounds, then request a layout and a redraw so the new padding and size take
 * effect.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivezo.framework.R;
import com.brivezo.log.Log;

/**
 * <p>在TextView右侧额外绘制一段文字的TextView</p>
 */
public class MultipleTextView extends TextView {

    /**
     * Separate paint for the extra string; the TextView's own paint is read only for font metrics
     * in onDraw.
     */
    private final TextPaint paint;
    private String text;

    private int textColor;

    private float textSize;

    /**
     * Pixel size of the extra string as measured by updateBounds; onDraw uses textWidth to place
     * it.
     */
    private int textWidth;
    private int textHeight;

    private Rect textBounds;

    /**
     * Gap in pixels between the base text and the extra string, added into the right padding.
     */
    private int padding;

    /**
     * -1 means the view's own right padding has not been captured yet; it is saved once so
     * repeated updateBounds calls don't stack textWidth onto already widened padding.
     */
    private int rightPadding = -1;

    /**
     * Defaults to true; it bottom-aligns the base text and lets onMeasure enlarge the height.
     */
    private boolean heightBased;

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MultipleTextView);
        textSize = array.getDimension(R.styleable.MultipleTextView_multipleTextSize, 0);
        textColor = array.getColor(R.styleable.MultipleTextView_multipleTextColor,
                Color.WHITE);
        text = array.getString(R.styleable.MultipleTextView_multipleText);
        padding = array.getDimensionPixelOffset(R.styleable.MultipleTextView_multiplePadding, 0);
        heightBased = array.getBoolean(R.styleable.MultipleTextView_multipleBasedHeight, true);
        array.recycle();

        textBounds = new Rect();

        final Resources res = getResources();

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = res.getDisplayMetrics().density;
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);

        // Must run after the paint is configured, because it measures with that paint.
        updateBounds();
        if (heightBased) {
            // 使文字位于左下方
            setGravity(Gravity.LEFT | Gravity.BOTTOM);
        }
    }

    /**
     * Skips everything when text is null, leaving the padding untouched. Example: original right
     * padding 10, textWidth 40, padding 6 gives a right padding of 56.
     */
    private void updateBounds() {
        if (text != null) {
            paint.getTextBounds(text, 0, text.length(), textBounds);
            textWidth = textBounds.width();
            textHeight = textBounds.height();
            if (rightPadding == -1)
                rightPadding = getPaddingRight();
            setPadding(getPaddingLeft(), getPaddingTop(), textWidth + padding + rightPadding, getPaddingBottom());
        }
    }

    private void setRawMultipleTextSize(float textSize) {
        // Equal sizes return early, so no relayout happens.
        if (textSize != paint.getTextSize()) {
            paint.setTextSize(textSize);
            updateBounds();
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(text != null) {
            final Paint.FontMetrics fontMetrics = this.getPaint().getFontMetrics();
            final Paint.FontMetrics paintMetrics = paint.getFontMetrics();
            final int baseline = getBaseline();
            // Despite the name, this is the x position: the left edge of the string, right-aligned
            // before the saved padding. Example: width 300, textWidth 40, rightPadding 10 gives x
            // = 250.
            int top = getWidth() - textWidth - rightPadding;
            int bottom = baseline;
            // If the extra font reaches further below the baseline than the view's font, the
            // string is raised by the difference. Example: bottoms 5 and 8 give bottom = baseline
            // - 3.
            if(Math.abs(paintMetrics.bottom) > Math.abs(fontMetrics.bottom))
                bottom = (int) (baseline - Math.abs(fontMetrics.bottom - paintMetrics.bottom));
            // 设置按钮状态
            paint.drawableState = getDrawableState();
            // The drawable state copied into the paint just above tracks states such as pressed.
            canvas.drawText(text, top, bottom, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (text != null) {
            if (heightBased) {
                paint.getTextBounds(text, 0, text.length(), textBounds);
                // 获取paint的实际高度（注意：不是Text的高度）
                Paint.FontMetrics fm = paint.getFontMetrics();
                paint.getTextBounds(text, 0, text.length(), textBounds);
                // Full line height of the extra font plus 2 px. Example: top -20.3 and bottom 5.1
                // give (int)25.9 = 25, so 27.
                int height = (int) (fm.bottom - fm.top + 0.5f) + 2;
                // 加上自身的上下padding
                height += (getPaddingBottom() + getPaddingTop());
                // 确保高度不小于已测量的高度
                int measureHeight = getMeasuredHeight();
                // Never shrinks below the height the TextView measured for itself.
                int finalHeight = Math.max(height, measureHeight);
                Log.e("test", "onMeasure --> measureHeight: " + measureHeight
                        + ", height: " + finalHeight);
                setMeasuredDimension(getMeasuredWidth(), finalHeight);
            }
        }
    }

    /**
     * 设置文字
     *
     * @param text
     */
    public void setMultipleText(String text) {
        // A null text leaves the widened padding as it was, and onDraw then draws nothing.
        this.text = text;
        updateBounds();
        requestLayout();
        invalidate();
    }

    /**
     * <p>设置文字大小，单位为sp</p>
     *
     * @param size
     */
    public void setMultipleTextSize(float size) {
        // Interprets the size as sp.
        setMultipleTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置文字大小
     *
     * @param unit
     * @param size
     */
    public void setMultipleTextSize(int unit, float size) {
        Context ctx = getContext();
        Resources res;
        // Without a context, the system resources supply the display metrics for the unit
        // conversion.
        if (ctx == null) {
            res = Resources.getSystem();
        } else {
            res = ctx.getResources();
        }
        setRawMultipleTextSize(TypedValue.applyDimension(unit, size, res.getDisplayMetrics()));
    }
}
