/*
 * Draws a rounded-corner mask over whatever the parent class has already rendered. After
 * super.onDraw, it fills everything outside a rounded rectangle that spans the whole view, using
 * the path, radius and shade paint inherited from CircleImageView. The fill colour comes from
 * getShadeColorByState, so the mask can change with the view's state.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

public class RoundedImageView extends CircleImageView {
    
    private RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());

        canvas.save();

        // draw shade
        mPath.reset();
        // INVERSE_WINDING fills the area outside the rounded rectangle, so only the four corner
        // regions are painted.
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        mPath.addRoundRect(bounds, mRoundRadius, mRoundRadius, Path.Direction.CCW);
        mShadePaint.setColor(getShadeColorByState());
        canvas.drawPath(mPath, mShadePaint);

        canvas.restore();
    }
}
