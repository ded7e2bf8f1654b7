/*
 * A ScoreView that falls back to built-in full, half and empty star shapes when the layout gives
 * no fullDrawable attribute. The check runs after the superclass constructor has read the same
 * ScoreView styleable, so a drawable set in XML always wins.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.brivezo.core.R;

/**
 * 星级评分条，评分0~10显示为5颗星。
 * <p>
 * Drawn by ScoreView and configured by its attributes; without a fullDrawable attribute the
 * default star shapes are used.
 */
public class StarView extends ScoreView {

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultStars(context, attrs);
    }

    /**
     * ScoreView reads only the attributes themselves, so the default style is not applied.
     */
    public StarView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void initDefaultStars(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
        boolean hasStars = a.hasValue(R.styleable.ScoreView_fullDrawable);
        a.recycle();
        // Only fullDrawable is checked; when it is present, all three defaults are skipped.
        if (!hasStars) {
            setScoreDrawables(R.drawable.shape_star_full, R.drawable.shape_star_half, R.drawable.shape_star_none);
        }
    }
}
