/*
 * Lets the ImageView draw its content, then paints a shade color over everything outside a
 * centered circle and can add a ring border, so the image looks round. Each constructor creates
 * the Path and both Paints before initAttributes reads shade and border colors, border width (2 dp
 * by default), border padding and a round radius. onDraw resolves both colors from the current
 * drawable state. setPressed and setShadeColor call invalidate so new colors appear on the next
 * draw.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;

/**
 * <p>圆形图片</p>
 */
public class CircleImageView extends ImageView {

    /** 图片遮罩颜色 */
    protected ColorStateList mShadeColors;
    /** 圆形图片的描边宽度 */
    protected float mBorderWidth;
    /** 圆形图片的描边颜色 */
    protected ColorStateList mBorderColors;
    /** 圆形图片的描边与半径的间距 */
    protected float mBorderPadding;
    /** 圆角半径 */
    protected float mRoundRadius;

    protected Path mPath;
    /** 遮罩颜色 */
    protected Paint mShadePaint;
    /** 描边的Paint */
    protected Paint mBorderPaint;

    public CircleImageView(Context context) {
        super(context);
        this.mPath = new Path();
        this.mShadePaint = new Paint();
        this.mBorderPaint = new Paint();

        initAttributes(context, null, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPath = new Path();
        this.mShadePaint = new Paint();
        this.mBorderPaint = new Paint();

        initAttributes(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mPath = new Path();
        this.mShadePaint = new Paint();
        this.mBorderPaint = new Paint();

        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView,
                0, defStyle);

        mShadeColors = a.getColorStateList(R.styleable.CircleImageView_shadeColor);
        mBorderColors = a.getColorStateList(R.styleable.CircleImageView_borderColor);
        mBorderWidth = a.getDimension(R.styleable.CircleImageView_circleBorderWidth, ResourceUtil.dp2px(context, 2.0F));
        mBorderPadding = a.getDimension(R.styleable.CircleImageView_borderPadding, 0);

        mRoundRadius = a.getDimension(R.styleable.CircleImageView_roundRadius, 0);
        a.recycle();
        mShadePaint.setAntiAlias(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);

        // Inverse fill paints only the area outside the circle, so the shade covers the image's
        // corners and leaves the circle untouched. With no shade color the fallback is transparent
        // and the corners stay visible.
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // With a positive round radius this view adds nothing to the superclass drawing.
        if (mRoundRadius > 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int realWidth = getWidth();
        int realHeight = getHeight();

        float centerX = realWidth / 2f;
        float centerY = realHeight / 2f;
        // The radius uses only the width minus horizontal padding, while the center uses the full
        // size. Example: width 100 with 10 px padding on each side gives radius 40 centered at x =
        // 50.
        float radius = (realWidth - paddingLeft - paddingRight) / 2f;
        canvas.save();
        mPath.reset();
        mPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        mShadePaint.setColor(getShadeColorByState());
        canvas.drawPath(mPath, mShadePaint);
        if (mBorderColors != null) {
            // calculate border radius
            float borderRadius = realWidth / 2f - mBorderPadding - mBorderWidth / 2f;
            mBorderPaint.setColor(getBorderColorByState());
            canvas.drawCircle(centerX, centerY, borderRadius, mBorderPaint);
        }
        canvas.restore();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Colors come from getDrawableState inside onDraw, so a redraw is needed for pressed
        // colors to appear.
        invalidate();
    }

    public void setShadeColor(ColorStateList colorStateList) {
        mShadeColors = colorStateList;
        invalidate();
    }

    protected int getShadeColorByState() {
        // Used when no list is set or the list has no entry for the current state.
        int defaultColor = getColor(R.color.transparent);
        return (mShadeColors != null) ? mShadeColors.getColorForState(
                getDrawableState(), defaultColor) : defaultColor;
    }

    private int getBorderColorByState() {
        int defaultColor = getColor(R.color.transparent);
        return (mBorderColors != null) ? mBorderColors.getColorForState(
                getDrawableState(), defaultColor) : defaultColor;
    }

    private int getColor(int resId) {
        return ResourceUtil.getColor(getContext(), resId);
    }
}
