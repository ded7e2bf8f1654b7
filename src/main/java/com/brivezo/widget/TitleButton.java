/*
 * A clickable text view that can also paint either a loaded drawable or a stroked chevron arrow
 * over its text, picked by buttonType. The constructor reads styled attributes by index into the
 * arrow settings and the requested drawable size, then prepares a stroke paint. setImageResource
 * clears the old drawable, reloads through loadDrawable and setDrawable, which record the new
 * intrinsic size, and requests layout only when that size differs. onDraw recomputes drawable
 * bounds or rebuilds the arrow path from the current size and padding on every pass, so setters
 * just store a value and invalidate.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivezo.android.R;

public class TitleButton extends TextView {

    /**显示自定义的图片*/
    public static final int BUTTON_TYPE_DRAWABLE = 1;
    /**显示一个箭头图片*/
    public static final int BUTTON_TYPE_ARROW = 2;

    /**button图片*/
    private Drawable mDrawable;
    /**图片宽度*/
    private int drawableWidth;
    /**图片高度*/
    private int drawableHeight;
    /**资源图片id*/
    private int imageResId;

    /**
     * Stroke color copied into mArrowPaint at each arrow draw; read from styled attribute index 1
     * with default 0.
     */
    private int arrowColor;
    /**
     * Anti-aliased stroke paint whose width is set once in the constructor from strokeWidth.
     */
    private Paint mArrowPaint;
    /**箭头线宽*/
    private float strokeWidth;
    /**箭头形状*/
    private Path arrowPath;
    /**箭头头部角度*/
    private int arrowAngle;
    /**箭头旋转角度，为0的时候右方向为开口处*/
    private int arrowRotate;
    /**用来旋转箭头方向*/
    private Matrix rotateMatrix = new Matrix();

    /**button图片显示的类型，用来控制绘制的逻辑*/
    private int buttonType;

    public TitleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleButton);
        // Attributes are read by position in the TitleButton styleable: 0 type, 1 color, 2 stroke
        // width, 3 arrow angle (default 90), 4 rotation, 5 and 6 drawable size, where -1 means no
        // size given.
        buttonType = a.getInt(0, 0);
        arrowColor = a.getColor(1, 0);
        arrowAngle = a.getInt(3, 90);
        arrowRotate = a.getInt(4, 0);
        strokeWidth = a.getDimension(2, 1f);
        drawableWidth = a.getDimensionPixelSize(5, -1);
        drawableHeight = a.getDimensionPixelSize(6, -1);
        a.recycle();

        mArrowPaint = new Paint();
        mArrowPaint.setAntiAlias(true);
        mArrowPaint.setStrokeWidth(strokeWidth);
        mArrowPaint.setStyle(Paint.Style.STROKE);

        arrowPath = new Path();

        setClickable(true);
        setFocusable(true);
    }

    /**设置button的显示图片 */
    public void setImageResource(int resId) {
        // The same id is a no-op, so repeated calls neither reload nor relayout.
        if (imageResId != resId) {
            int oldImageWidth = drawableWidth;
            int oldImageHeight = drawableHeight;
            // Clearing first is required because loadDrawable only loads while mDrawable is null.
            setDrawable(null);
            imageResId = resId;
            loadDrawable();
            // Sizes were saved before clearing since setDrawable(null) resets them to -1; swapping
            // one 24x24 icon for another skips requestLayout and only redraws.
            if (oldImageWidth != drawableWidth || oldImageHeight != drawableHeight) {
                requestLayout();
            }
            invalidate();
        }
        
    }

    /**设置button显示类型，类型有常量{@link #BUTTON_TYPE_DRAWABLE}或{@link #BUTTON_TYPE_ARROW}*/
    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
        invalidate();
    }

    /**
     * Detaching the old drawable's callback and unscheduling it stops it from invalidating or
     * animating this view after replacement. The new drawable gets this view as callback, which
     * verifyDrawable accepts, and the current drawable state; its intrinsic size replaces
     * drawableWidth and drawableHeight, while null resets both to -1.
     */
    private void setDrawable(Drawable d) {
        if (mDrawable != null) {
            mDrawable.setCallback(null);
            unscheduleDrawable(mDrawable);
        }
        mDrawable = d;
        if (d != null) {
            d.setCallback(this);
            if (d.isStateful()) {
                d.setState(getDrawableState());
            }
            drawableWidth = d.getIntrinsicWidth();
            drawableHeight = d.getIntrinsicHeight();
            updateDrawableBounds();
        } else {
            drawableHeight = -1;
            drawableWidth = -1;
        }
    }

    /**
     * Does nothing while a drawable is held. Id 0 or a lookup that throws passes null to
     * setDrawable, leaving the size at -1.
     */
    private void loadDrawable() {
        if (mDrawable == null) {
            Resources r = getResources();
            if (r != null) {
                Drawable d = null;

                if (imageResId != 0) {
                    try {
                        d = ResourcesCompat.getDrawable(r, imageResId, getContext().getTheme());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                setDrawable(d);
            }
        }
    }

    /**
     * Fits the drawable inside the padded area: at intrinsic size and centered when it fits,
     * otherwise scaled down keeping its aspect ratio and centered on the shorter axis.
     */
    private void updateDrawableBounds() {
        if (mDrawable != null) {
            final int dwidth = this.drawableWidth;
            final int dheight = this.drawableHeight;
            final int nwidth = dwidth;
            final int nheight = dheight;
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int w = getWidth();
            int h = getHeight();
            // Before layout the size is 0, so bounds stay as they were; onDraw calls this again
            // once the view is sized.
            if (w == 0 || h == 0) {
                // If we don't have valid width and height, our bounds are also
                // 0 wide and high and cannot be drawn.
            } else {
                int aw = w - paddingLeft - paddingRight; // padding width
                int ah = h - paddingTop - paddingBottom; // padding height
                if (nwidth <= aw && nheight <= ah) {
                    int left = paddingLeft + (aw - nwidth) / 2;
                    int top = paddingTop + (ah - nheight) / 2;
                    // Center the drawable in its container if the image
                    // size is smaller than the padding size
                    int right = left + nwidth;
                    int bottom = top + nheight;
                    mDrawable.setBounds(left, top, right, bottom);
                } else {
                    // Example: a 200x100 image in a 100x80 inner area has ratio 2.0 against 1.25,
                    // so it fills the width with height 100*100/200 = 50 and top offset (80-50)/2
                    // = 15 below paddingTop.
                    float ratio = dwidth * 1.0f / dheight;
                    float paddingRatio = aw * 1.0f / ah;
                    if (ratio > paddingRatio) {
                        int relHeight = aw * dheight / dwidth;
                        int top = paddingTop + (ah - relHeight) / 2;
                        int bottom = top + relHeight;
                        mDrawable.setBounds(paddingLeft, top, paddingLeft + aw, bottom);
                    } else {
                        // Tall case: a 50x200 image in a 100x80 area gets width 80*50/200 = 20 and
                        // left offset (100-20)/2 = 40 after paddingLeft.
                        int relWidth = ah * dwidth / dheight;
                        int left = paddingLeft + (aw - relWidth) / 2;
                        mDrawable.setBounds(left, paddingTop, left + relWidth, paddingTop + ah);
                    }
                }

            }
        }
    }

    /**
     * Builds an open chevron whose apex is at startX on the left, its two strokes spreading by
     * arrowAngle, sized to the height between the vertical margins and limited by the view width.
     */
    private void buildArrowPath() {
        // 箭头开口最顶端点到线的距离
        arrowPath.reset();
        float height = (float) (strokeWidth / 2f / Math.sin(arrowAngle / 2d * Math.PI / 180));
        // 开口厚度
        float thickness = (float) (strokeWidth / 2f * Math.cos(arrowAngle / 2d * Math.PI / 180));
        // startx and endx are used as vertical margins: stroke thickness plus top and bottom
        // padding.
        final float startx = thickness + getPaddingTop();
        final float endx = thickness + getPaddingBottom();
        int widgetWidth = getWidth();
        int widgetHeight = getHeight();

        float betah = (float) Math.tan(arrowAngle / 2d * Math.PI / 180);
        // 线顶部距顶部的距离
        float y_linetop = startx;
        // 线底部距顶部的距离
        float y_linebobtom = widgetHeight - endx;
        // 线的中心点距离顶部的距离
        float y_linecenter = (y_linebobtom + y_linetop) / 2;

        // deltah is half the chevron's vertical span and deltaw its horizontal depth. Example:
        // angle 90, height 48, stroke 2, no padding gives thickness 1*cos45 ≈ 0.707, center 24,
        // deltah ≈ 23.29 and, with tan45 = 1, deltaw ≈ 23.29.
        float deltah = y_linecenter - y_linetop;

        float deltaw = deltah / betah;

        // 保证箭头左侧不会超出widget
        float maxDeltaw = widgetWidth - height - height;
        // When the depth exceeds the width left after reserving height twice, depth is capped and
        // the vertical span shrunk by the same tangent to keep the angle.
        if (deltaw > maxDeltaw) {
            deltaw = maxDeltaw;
            deltah = deltaw * betah;
        }

        // With no left padding the chevron is centered horizontally; otherwise its apex sits at
        // the left padding.
        float paddingWidth = (widgetWidth - deltaw) / 2;
        final float startX = getPaddingLeft() == 0 ? paddingWidth
                : getPaddingLeft();
        float endX = deltaw + startX;
        float y_start = y_linecenter - deltah;
        float y_end = y_linecenter + deltah;
        // Path runs upper end, apex, lower end and stays open, so stroking draws only the two
        // arms.
        arrowPath.moveTo(endX, y_start);
        arrowPath.lineTo(startX, y_linecenter);
        arrowPath.lineTo(endX, y_end);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (buttonType == BUTTON_TYPE_DRAWABLE) {
            if (mDrawable != null && drawableWidth != 0 && drawableHeight != 0) {
                // Bounds are recomputed on each draw so size or padding changes apply without a
                // separate hook.
                updateDrawableBounds();
                mDrawable.draw(canvas);
            }
        } else if (buttonType == BUTTON_TYPE_ARROW) {
            buildArrowPath();
            mArrowPaint.setColor(arrowColor);
            // The path was rebuilt just above, so rotation is applied once per draw rather than
            // accumulating; it turns about the view center, e.g. 180 makes the chevron point
            // right.
            if (arrowRotate != 0) {
                rotateMatrix.setRotate(arrowRotate, getWidth() / 2, getHeight() / 2);
                arrowPath.transform(rotateMatrix);
            }
            canvas.drawPath(arrowPath, mArrowPaint);
        }
    }
    
    /**翻转箭头方向，360度*/
    public void setArrowRotate(int arrowRotate){
        this.arrowRotate = arrowRotate;
        invalidate();
    }

    /** 设置箭头颜色 */
    public void setArrowColor(int color) {
        this.arrowColor = color;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Needed so mDrawable can invalidate and schedule through this view, matching the callback
        // set in setDrawable.
        return who == mDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // setState returns true only when the drawable's appearance changed, so a redraw happens
        // only then.
        if (mDrawable != null && mDrawable.isStateful()
                && mDrawable.setState(getDrawableState())) {
            invalidate();
        }
    }

}
