/*
 * A RelativeSizeSpan that scales text and shifts its baseline by half the size change, applying
 * the same change when drawing and when measuring.
 */
package com.brivezo.widget;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

/**
 * 设置text的文本大小，有对齐当前行文本顶部的设置
 * @see RelativeSizeSpan
 */
public class TopRelativeSizeSpan extends RelativeSizeSpan {

    public TopRelativeSizeSpan(float proportion) {
        super(proportion);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        float textSize = ds.getTextSize();
        float newSize = getSizeChange() * textSize;
        ds.setTextSize(newSize);
        // Example: proportion 0.5 at 40 px gives 20 px and baselineShift -10, raising the smaller
        // text by 10 px.
        ds.baselineShift = -(int) ((textSize - newSize) / 2);
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        float textSize = ds.getTextSize();
        float newSize = getSizeChange() * textSize;
        ds.setTextSize(newSize);
        ds.baselineShift = -(int) ((textSize - newSize) / 2);
    }
}
