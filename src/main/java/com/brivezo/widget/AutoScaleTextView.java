package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.brivezo.core.R;

/**
 * <p>自动缩放文本大小的TextView，当文本内容超过组件可容纳的大小时，自动缩小文本大小。</p>
 *
 * <p>
 * 使用方法：
 * <pre>
 *     <com.brivezo.widget.AutoScaleTextView 
 *          android:id="@+id/tv_auto_scale"
 *          android:layout_width="100dip"
 *          android:layout_height="wrap_content"
 *          android:text="这是一个测试哟!"
 *          android:textSize="20dp"
 *          android:maxLines="1"
 *          android:scrollHorizontally="true"
 *          minTextSize="8dp" />
 * </pre>
 * </p>
 */
public class AutoScaleTextView extends TextView {
    /** 字体的最大大小 */
    private float maxTextSize;
    /** 字体的最小大小 */
    private float minTextSize;

    /** 用于计算的Paint对象 */
    private Paint measurePaint;

    /**
     * 设置字体最小大小
     * 
     * @param minTextSize
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public AutoScaleTextView(Context context) {
        super(context);

        // Any text callback made during super() sees width 0 and returns before measurePaint is
        // used.
        this.measurePaint = new Paint();

        initAttributes(context, null, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.measurePaint = new Paint();

        initAttributes(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.measurePaint = new Paint();

        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView,
                defStyle, 0);

        // The fallback is 10 px.
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);
        a.recycle();
        // The text size from XML, in pixels, becomes the upper bound of the search.
        maxTextSize = getTextSize();
    }

    private void fitTextToWidth(String text, int availableWidth) {
        if (availableWidth > 0 && (text != null) && (text.length() != 0)) {

            availableWidth = availableWidth - getPaddingLeft()
                    - getPaddingRight();

            // Copy typeface, size and flags so that measurements match what is drawn, without
            // touching the view's own paint.
            measurePaint.set(getPaint());

            // This bisects to within 0.5 px; going from 40 down to 10 takes 6 halvings. The search
            // works on local copies of the bounds, so every fit starts from the full range.
            float hi = maxTextSize;
            float lo = minTextSize;
            while ((hi - lo) > 0.5f) {
                float size = (hi + lo) / 2;
                measurePaint.setTextSize(size);
                if (measurePaint.measureText(text) >= availableWidth) {
                    hi = size;
                } else {
                    lo = size;
                }
            }

            // lo is now the largest tried size that fit, or the original minimum if none
            // did.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }
}
