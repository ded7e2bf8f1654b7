/*
 * A single-line TextView that scrolls text too long to fit, repeating without end and without
 * needing focus. It reports itself focused while the marquee is on, and setMarqueeEnable swaps the
 * scrolling for an end ellipsis.
 */
package com.brivezo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：单行显示，文字过长时滚动，不需要获得焦点
 */
public class MarqueeTextView extends TextView {

    /**
     * Starts true to match the MARQUEE ellipsize that init sets.
     */
    private boolean marqueeEnable = true;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Off, long text ends with an ellipsis instead of scrolling.
     */
    public void setMarqueeEnable(boolean enable) {
        // The same value returns early, which skips a needless reset of the text.
        if (marqueeEnable == enable) {
            return;
        }
        marqueeEnable = enable;
        setEllipsize(enable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // Re-applies the text so the marquee starts or stops at once.
        setText(getText());
    }

    /**
     * TextView runs the marquee only for a focused or selected view, so the view reports focus
     * while the marquee is enabled.
     */
    @Override
    public boolean isFocused() {
        return marqueeEnable || super.isFocused();
    }
}
