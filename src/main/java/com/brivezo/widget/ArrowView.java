/*
 * Draws a stroked chevron arrow inside the view's padded area, pointing left, up, right or down,
 * optionally with a straight shaft. The constructors read color, stroke width, direction, angle
 * and the shaft flag from XML attributes, then create one stroke Paint and one reusable Path. Each
 * onDraw rebuilds the Path from the current size, padding and fields. It then paints the Path in
 * the color the ColorStateList gives for the current drawable state, so setters and state changes
 * only need to call invalidate.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.core.R;

/**
 * <p>箭头View，可以绘制多种方向及角度的箭头。</p>
 * <p>
 * 使用方法：
 * <pre>
 * 	<view
 *      class="com.brivezo.widget.ArrowView"
 *      android:id="@+id/iv_arrow_down"
 *      android:layout_width="20dp"
 *      android:layout_height="50dp"
 *      android:layout_margin="50dp"
 *      arrowAngle="150"           [90(默认)]
 *      arrowColor="#FF0000"       [default=transparent]
 *      arrowDirection="down"      [left(默认), top, right, down]
 *      arrowHasShaft="true"       [false(默认), true]
 *      arrowWidth="4dp" />        [1px(默认)]
 * </pre>
 * </p>
 */
public class ArrowView extends View {
    /** 向左指示 */
    public final static int DIRECTION_LEFT = 1;
    /** 向上指示 */
    public final static int DIRECTION_UP = 2;
    /** 向右指示 */
    public final static int DIRECTION_RIGHT = 3;
    /** 向下指示 */
    public final static int DIRECTION_DOWN = 4;
    
    /** 箭头的宽度 */
    private float arrowWidth;
    /** 箭头的角度，用于绘制箭头的外斜线 */
    private int arrowAngle;
    /** 箭头的指向方向 */
    private int arrowDirection;
    
    /** 箭头的颜色 */
    private ColorStateList arrowColor;
    
    /** True：根据箭头方向绘制一条线；箭头方向向上、下时，绘制竖线；箭头方向向左、右时，绘制横线 */
    private boolean hasShaft;
    
    /**
     * Stroke width is fixed from arrowWidth at construction; only the color is set again on each
     * draw.
     */
    private Paint mPaint;
    
    /**
     * Reused for every frame; buildPath resets it first, so segments never pile up between draws.
     */
    private Path mPath;

    public ArrowView(Context context) {
        super(context);

        initAttributes(context, null, 0);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArrowView,
                0, defStyle);

        // Unset attributes fall back to no color, a 1 px stroke, pointing left, a 90 degree angle
        // and no shaft.
        arrowColor = a.getColorStateList(R.styleable.ArrowView_arrowColor);
        arrowWidth = a.getDimension(R.styleable.ArrowView_arrowWidth, 1);
        arrowDirection = a.getInt(R.styleable.ArrowView_arrowDirection, DIRECTION_LEFT);
        arrowAngle = a.getInt(R.styleable.ArrowView_arrowAngle, 90);
        hasShaft = a.getBoolean(R.styleable.ArrowView_arrowHasShaft, false);
        
        a.recycle();
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(arrowWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPath = new Path();
    }

    /**
     * Get color according view states in different state
     *
     * @return current arrow color
     */
    private int getArrowColorByState() {
        // Fully transparent fallback, so an arrow with no arrowColor draws nothing visible.
        int defaultColor = Color.argb(0, 0, 0, 0);
        // getDrawableState carries pressed, focused and similar flags, so a stateful list can
        // recolor the arrow as the view is touched.
        return (arrowColor != null) ? arrowColor.getColorForState(
                getDrawableState(), defaultColor) : defaultColor;
    }
    
    /**
     * 判断箭头方向是否为水平方向
     * 
     * @return
     * 		<ul>
     * 			<li>true: 箭头方向向左或向右</li>
     * 			<li>false: 箭头方向向上或向下</li>
     * 		</ul>
     */
    private boolean isHorizontal() {
    	return arrowDirection == DIRECTION_LEFT || arrowDirection == DIRECTION_RIGHT;
    }

    /**
     * 组件状态改变，修改箭头的颜色
     * 
     * @param pressed	组件是否是按下状态
     */
    @Override
    public void setPressed(boolean pressed) {

        super.setPressed(pressed);

        // The color is resolved from the drawable state inside onDraw, so a redraw is needed for
        // the pressed color to show.
        invalidate();
    }

    /**
     * Render view content
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilding on every draw picks up any change in size, padding or direction since the
        // last frame without extra bookkeeping.
        buildPath();
        mPaint.setColor(getArrowColorByState());
        canvas.drawPath(mPath, mPaint);
    }
    
    /**
     * 创建与绘制箭头的Path
     */
    private void buildPath() {
    	mPath.reset();
    	
    	// 计算箭头的外斜线
        double arrowDxValue = (arrowWidth / 2) / Math.sin(arrowAngle / 2.0 * Math.PI / 180);
        // For a stroke of width w whose arms meet at angle θ, arrowDxValue is how far the pointed
        // tip reaches past the apex along the pointing axis, and arrowDyValue is how far the arm
        // ends reach across it. Both are added to the padding so the stroke stays inside the view.
        // Example: w = 4 and θ = 90 give about 2.83 and 1.41. The formulas expect θ strictly
        // between 0 and 180 degrees.
        double arrowWidthHalf = arrowWidth / 2;
        double arrowDyValue = arrowWidthHalf * Math.cos(arrowAngle / 2.0 * Math.PI / 180);
        // 计算距离边缘的距离(padding)
        double paddingX = getPaddingLeft() + (isHorizontal() ? arrowDxValue : arrowDyValue);
        // The tip overhang goes on the pointing axis and the arm overhang on the cross axis, so
        // for up and down arrows the two values swap between X and Y.
        double paddingY = getPaddingTop() + (isHorizontal() ? arrowDyValue : arrowDxValue);
        double paddingRX = getPaddingRight() + (isHorizontal() ? arrowDxValue : arrowDyValue);
        double paddingRY = getPaddingBottom() + (isHorizontal() ? arrowDyValue : arrowDxValue);
        // 函数中中计算绘制箭头的范围
        int realWidth = getWidth();
        int realHeight = getHeight();
        
        // Directions other than the four constants take the vertical branch and match neither UP
        // nor DOWN, so the reset path stays empty and nothing is drawn.
        if (arrowDirection == DIRECTION_LEFT || arrowDirection == DIRECTION_RIGHT) {
        	double tanV = Math.tan(arrowAngle / 2.0 * Math.PI / 180);
        	// Midpoint of the padded range [paddingY, height - paddingRY]; deltaY is half that
        	// range, so the arm ends span the full padded height, and deltaX = deltaY / tan(θ/2)
        	// is the head's depth.
        	double centerY = (realHeight + paddingY - paddingRY) / 2;
        	double deltaY = centerY - paddingY; // 距离中心点的距离
        	double deltaX = deltaY / tanV; // 箭头的长度
        	// Example: height 50, width 20, w 4, θ 90, no padding. Then centerY = 25 and deltaY ≈
        	// 23.6, so deltaX ≈ 23.6. That exceeds 20 - 2 × 2.83 ≈ 14.3, so both are cut to about
        	// 14.3: the head shrinks but keeps its angle.
        	if (deltaX > (realWidth - paddingX - paddingRX)) {	// 防止箭头超出边界的情况
        		deltaX = realWidth - paddingX - paddingRX;
        		deltaY = deltaX * tanV;
        	}
        	// 确定箭头指向方向上点的值(startState阶段)和不指向方向上点的值(endState阶段)
        	float startX = 0;
        	float endX = 0;
        	// Without a shaft the head is centered in the padded width; with one it sits against
        	// the edge it points to, leaving the rest of the width for the shaft.
        	if (!hasShaft) {
        		startX = (float) (paddingX + (realWidth - paddingX - paddingRX - deltaX)/2);
        		endX = (float) (startX + deltaX);
        	} else {
        		if (arrowDirection == DIRECTION_LEFT) {
        			startX = (float) paddingX;
        			endX = (float) (startX + deltaX);
        		} else {
        			endX = (float) (realWidth - paddingRX);
        			startX = (float) (endX - deltaX);
        		}
        	}
        	float startY = (float) (centerY - deltaY);
        	float endY = (float) (centerY + deltaY);
        	
        	if (arrowDirection == DIRECTION_LEFT) {
        		// The arms start at the far X, meet at the apex startX on the center line, and
        		// return to the other arm end.
        		mPath.moveTo(endX, startY);
        		mPath.lineTo(startX, (float)centerY);
        		mPath.lineTo(endX, endY);
        		if (hasShaft) {
        			// 画 一侧的箭头线
        			mPath.moveTo(startX, (float)centerY);
        			// paddingRX already contains arrowDxValue, so adding it back ends the shaft
        			// exactly at the right padding edge.
        			mPath.lineTo((float) (realWidth - paddingRX + arrowDxValue), (float)centerY);
        		}
        	} else if (arrowDirection == DIRECTION_RIGHT) {
        		mPath.moveTo(startX, startY);
        		mPath.lineTo(endX, (float)centerY);
        		mPath.lineTo(startX, endY);
        		if (hasShaft) {
        			// 画 一侧的箭头线
        			mPath.moveTo(endX, (float)centerY);
        			// paddingX contains arrowDxValue, so subtracting it ends the shaft at the left
        			// padding edge.
        			mPath.lineTo((float)(paddingX - arrowDxValue), (float)centerY);
        		}
        	}
        } else {
        	double tanV = Math.tan(arrowAngle / 2.0 * Math.PI / 180);
        	// Same geometry with the axes swapped: X holds the arms' spread and Y the head's
        	// depth.
        	double centerX = (realWidth + paddingX - paddingRX) / 2;
        	double deltaX = centerX - paddingX; // 距离中心点的距离
        	double deltaY = deltaX / tanV;
        	if (deltaY > (realHeight - paddingY - paddingRY)) { // 防止箭头超出边界的情况
        		deltaY = realHeight - paddingY - paddingRY;
        		deltaX = deltaY * tanV;
        	}
        	// 确定箭头指向方向上点的值(startState阶段)和不指向方向上点的值(endState阶段)
        	float startY = 0;
        	float endY = 0;
        	if (!hasShaft) {
        		startY = (float) (paddingY + (realHeight - paddingY - paddingRY - deltaY) / 2);
        		endY = (float) (startY + deltaY);
        	} else {
        		// UP anchors the head at the top padded edge; DOWN anchors it at the bottom one.
        		if (arrowDirection == DIRECTION_UP) {
        			startY = (float) paddingY;
        			endY = (float) (startY + deltaY);
        		} else {
        			endY = (float) (realHeight - paddingRY);
        			startY = (float) (endY - deltaY);
        		}
        	}
        	float startX = (float) (centerX - deltaX);
        	float endX = (float) (centerX + deltaX);
        	
        	if (arrowDirection == DIRECTION_UP) {
        		mPath.moveTo(startX, endY);
        		mPath.lineTo((float)centerX, startY);
        		mPath.lineTo(endX, endY);
        		if (hasShaft) {
        			// 画 一侧的箭头线
        			mPath.moveTo((float)centerX, startY);
        			// In the vertical case paddingRY contains arrowDxValue, so this Y equals the
        			// height minus the bottom padding.
        			mPath.lineTo((float)centerX, (float) (realHeight - paddingRY + arrowDxValue));
        		}
        	} else if (arrowDirection == DIRECTION_DOWN) {
        		mPath.moveTo(startX, startY);
        		mPath.lineTo((float)centerX, endY);
        		mPath.lineTo(endX, startY);
        		if (hasShaft) {
        			// 画 一侧的箭头线
        			mPath.moveTo((float)centerX, endY);
        			// paddingY contains arrowDxValue here, so the shaft ends at the top padding
        			// edge.
        			mPath.lineTo((float)centerX, (float)(paddingY - arrowDxValue));
        		}
        	}
        }
    }

    /**
     * Set the color stateList needed to draw arrow
     *
     * @param resId
     *            the stateful colors id
     */
    public void setArrowColorStateList(int resId) {
        // Colors are looked up by state at draw time, so swapping the list and invalidating is
        // enough.
        arrowColor = getResources().getColorStateList(resId);
        invalidate();
    }

    /**
     * Set the color stateList needed to draw arrow
     *
     * @param color        the arrow color
     */
    public void setArrowColor(int color) {
        // One empty state set matches every state, so this single color is used whether the view
        // is pressed, focused or neither.
        int[][] states = new int[1][0];
        int[] colors = new int[]{color};
        arrowColor = new ColorStateList(states, colors);
        invalidate();
    }

    /**
     * Set the color stateList needed to draw arrow
     *
     * @param colors        the arrow colors
     */
    public void setArrowColor(ColorStateList colors) {
        arrowColor = colors;
        invalidate();
    }

    /**
     * Change arrow direction
     *
     * @param direction        new <strong>arrowDirection</strong>
     */
    public void setArrowDirection(int direction) {
        // Values other than the four DIRECTION_ constants give an empty path. The path is rebuilt
        // in onDraw, so invalidate is all a change needs.
        arrowDirection = direction;
        invalidate();
    }

}
