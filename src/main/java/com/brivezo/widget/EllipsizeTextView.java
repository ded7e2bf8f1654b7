/*
 * Draws a TextView's text line by line itself instead of calling super.onDraw, stopping after a
 * maximum line count and marking the cut with an ellipsis. The TextView's Layout gives where each
 * line starts and ends. Font metrics and the layout's spacing give the step between baselines. The
 * limit comes from the jtvMaxLine attribute or from setMaxLineCount.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivezo.core.R;

/**
 * An ellipsize text view which define the max line number, and draw ellipsize.
 */
public class EllipsizeTextView extends TextView {

    private static final String ELLIPSIS = "...";
    /**
     * Zero or less means no limit of its own, and the constructor then lets TextView lay out any
     * number of lines.
     */
    private int mMaxLines;

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JustifyTextView);
        mMaxLines = a.getInt(R.styleable.JustifyTextView_jtvMaxLine, -1);
        a.recycle();

        setMaxLines(mMaxLines > 0 ? mMaxLines : Integer.MAX_VALUE);
    }

    public void setMaxLineCount(int maxLines) {
        this.mMaxLines = maxLines;
        setMaxLines(mMaxLines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        String text = getText().toString();
        // The first baseline is approximated as the top padding plus the text size.
        int baseY = (int) (getPaddingTop() + getTextSize());

        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            // Example: an ascent of -20 and a descent of 6 give 26; with a multiplier of 1.2 and
            // an add of 0 the step is 31.
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

            int lineCount = layout.getLineCount();
            int realLineCount = mMaxLines > 0 && lineCount > mMaxLines ? mMaxLines : lineCount;
            for (int i = 0; i < realLineCount; ++i) {

                String lineText = text.substring(layout.getLineStart(i), layout.getLineEnd(i));

                if (i != realLineCount - 1) {
                    // middle line
                    canvas.drawText(lineText, getPaddingLeft(), baseY, textPaint);
                } else {
                    // last line
                    if (i == realLineCount - 1 && lineCount > realLineCount && (lineText.length() - 3) > 0) {
                        lineText = lineText.substring(0, lineText.length() - 3) + ELLIPSIS;
                    }
                    canvas.drawText(lineText, getPaddingLeft(), baseY, textPaint);
                }

                // Each baseline moves down one line height minus one pixel.
                baseY += textHeight - 1;
            }
        }
    }
}
