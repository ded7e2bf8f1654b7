/*
 * Draws a segmented control: a rounded, outlined box split into equal tab cells by divider lines,
 * with the selected cell filled and every label centered. Each draw sizes the border drawable to
 * the padded area, recomputes the tab rectangles that tap hit-testing reads, then for each tab
 * draws its divider, the selected fill and the text. RadiusDrawable builds a closed path from four
 * corner radii whenever its bounds are set, then fills and strokes that path on draw.
 */
package com.brivezo.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;

public class RectangleTabLayout extends AbsTabLayout {
	
	/**
	 * Fills the whole padded area with the default tab color and strokes its outline in the
	 * selected color.
	 */
	private RadiusDrawable borderDrawable;				// 画边框的
	/**
	 * Not stroked; its color and corner radii are reset for the selected tab on each draw.
	 */
	private RadiusDrawable fillDrawable;				// 画背景的
	private Paint dividerPaint;							// 分割线Paint中间, 画线
	
	/**
	 * Defaults to a dimension resource; the border uses it on all corners and the selected fill
	 * only on its outer corners.
	 */
	private int cornerRadius;							// 圆角半径
	
	public RectangleTabLayout(Context context) {
		super(context);
		// This calls this class's own private initAttributes; the base class's private method of
		// the same name already ran inside super, so the tab and text colors are set by now.
		initAttributes(context, null, 0);
	}

	public RectangleTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public RectangleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectangleTabLayout, defStyleAttr, 0);
        // border corner radius
        cornerRadius = a.getDimensionPixelSize(R.styleable.RectangleTabLayout_tab_cornerRadius, ResourceUtil.dimen2px(context, R.dimen.dp4));
        float borderWidth = a.getDimension(R.styleable.RectangleTabLayout_tab_borderWidth, 1);
		a.recycle();
		
		// [S] initialize the border and fill draw tools
		int borderColor = mTabColors.getColorForState(new int[] { android.R.attr.state_selected }, Color.WHITE);
		borderDrawable = new RadiusDrawable(cornerRadius, true, mTabColors.getDefaultColor());
		borderDrawable.setStrokeWidth(borderWidth);
		if (mTabColors != null)
			borderDrawable.setStrokeColor(borderColor);
		fillDrawable = new RadiusDrawable(cornerRadius, false, mTabColors.getDefaultColor());
		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(borderColor);
		dividerPaint.setStrokeWidth(borderWidth);
		
		// [E] initialize the border and fill draw tools
	}
	
	/**
	 * Set the border corner radius and then redraw the RectLayout.
	 * @param cornerRadius
	 */
	public void setCornerRadius(int cornerRadius){
		// Only the border gets the new radius here; onDraw's setBounds call rebuilds its path, and
		// the fill receives per-corner radii on each draw.
		this.cornerRadius = cornerRadius;

		if (null != borderDrawable)
			borderDrawable.setRadius(cornerRadius);
		// 前景色就不用设置了, 会自动设置的
		
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		
		// 先画边框
		 borderDrawable.setBounds(
				paddingLeft,
				paddingTop,
				width - paddingRight,
				height - paddingBottom);
		 borderDrawable.draw(canvas);

		// 画内容
		if (mTabs != null && mTabs.length > 0) {
			// 每个Tab的宽度是相同的
			int elementWidth = (width - paddingLeft - paddingRight) / mTabs.length;
			int elementCount = mTabs.length;
			for (int i = 0; i < elementCount; i++) {
				mTabBounds[i].left = i * elementWidth + paddingLeft;
				mTabBounds[i].top = paddingTop;
				mTabBounds[i].right = mTabBounds[i].left + elementWidth;
				mTabBounds[i].bottom = height - paddingBottom;
			}

			int borderColor = mTabColors.getColorForState(new int[] { android.R.attr.state_selected }, Color.WHITE);
			int textColor = mTextColors.getColorForState(View.SELECTED_STATE_SET, Color.WHITE);
			// 分别画每个按钮
			for (int i = 0; i < elementCount; i++) {

				// The fill is only drawn for the selected tab, so in practice it uses the selected
				// color.
				int color = i == mCurrentIndex ? borderColor : mTabColors.getDefaultColor();
				int tabTextColor = i == mCurrentIndex ? textColor : mTextColors.getDefaultColor();
				mTextPaint.setColor(tabTextColor);

				// ======================= 画提示框
				
				if (null != fillDrawable) {
					// 画分割线
					if (i < elementCount - 1) {
						// A divider sits on the right edge of every cell but the last, so n tabs
						// get n-1 lines.
						canvas.drawLine(mTabBounds[i].right,
								mTabBounds[i].top,
								mTabBounds[i].right,
								mTabBounds[i].bottom, 
								dividerPaint); //按钮之间的分割线
					}
					
					fillDrawable.setColor(color);
					// Only the outer corners are rounded, matching the border: with 3 tabs,
					// selecting 0 rounds the left corners, 2 the right, and 1 none.
					if (i == mCurrentIndex) {// 画当前选中的背景
						int radiusTopLeft = 0;
						int radiusTopRight = 0;
						int radiusBottomLeft = 0;
						int radiusBottomRight = 0;
						if(i == 0){
							radiusTopLeft = cornerRadius;
							radiusBottomLeft = cornerRadius;
						}else if (i == mTabs.length - 1) {
							radiusTopRight = cornerRadius;
							radiusBottomRight = cornerRadius;
						}
						fillDrawable.setRadiuses(radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight);
						// Drawable.setBounds(Rect) forwards to the overridden four-int setBounds,
						// which rebuilds the path, so setRadiuses must come before it.
						fillDrawable.setBounds(mTabBounds[i]);
						fillDrawable.draw(canvas);
					}
				}

				// ======================= 画文字
				Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
				// This uses the same vertical centering as LineTabLayout; the integer sum is
				// halved before conversion to float.
				float baseline = (mTabBounds[i].bottom + mTabBounds[i].top - fontMetrics.bottom - fontMetrics.top) / 2;
				float x = mTabBounds[i].centerX();
				canvas.drawText(mTabs[i], x, baseline, mTextPaint);
			}
		}
	}
	
	/**
	 * 绘制一个矩形, 主要是可有圆角
	 * 
	 */
	public class RadiusDrawable extends Drawable {
		private int radiusTopLeft;
		private int radiusTopRight;
		private int radiusBottomLeft;
		private int radiusBottomRight;
		/**
		 * Zero means draw no outline and inset nothing.
		 */
		private float strokeWidth = 0;
		private final Paint paint;
		private final boolean stroked;
		private int color;
		/**
		 * Stays 0 until setStrokeColor is called.
		 */
		private int strokeColor;

		/**
		 * Rebuilt by setBounds; left to bottom keep the bounds before inset so setStrokeWidth can
		 * rebuild the path with the new inset.
		 */
		private Path path;
		private int left;
		private int top;
		private int right;
		private int bottom;

		/**
		 * @param radiusTopLeft 左上角圆角半径
		 * @param radiusTopRight 右上角圆角半径
		 * @param radiusBottomLeft 左下角圆角半径
		 * @param radiusBottomRight 右下角圆角半径
		 * @param stroked 是否有环绕边框
		 * @param color填充颜色
		 */
		public RadiusDrawable(int radiusTopLeft, int radiusTopRight, int radiusBottomLeft, int radiusBottomRight,
				boolean stroked, int color) {
			this.radiusTopLeft = radiusTopLeft;
			this.radiusTopRight = radiusTopRight;
			this.radiusBottomLeft = radiusBottomLeft;
			this.radiusBottomRight = radiusBottomRight;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.stroked = stroked;
			this.color = color;
		}

		/**
		 * @param radius 周边的圆角半径
		 * @param stroked 是否有环绕边框
		 * @param color填充颜色
		 */
		public RadiusDrawable(int radius, boolean stroked, int color) {
			this.radiusTopLeft = this.radiusTopRight = this.radiusBottomLeft = this.radiusBottomRight = radius;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.stroked = stroked;
			this.color = color;
		}

		/**
		 * 设置边框宽度
		 * @param strokeWidth
		 */
		public void setStrokeWidth(float strokeWidth) {
			this.strokeWidth = strokeWidth;
			// The inset depends on the stroke width, so the path is rebuilt on the stored bounds,
			// which are all 0 before the first setBounds.
			setBounds(left, top, right, bottom);
		}

		/**
		 * 设置边框颜色
		 * @param strokeColor
		 */
		public void setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
		}

		/**
		 * 设置填充颜色
		 * @param color
		 */
		public void setColor(int color) {
			this.color = color;
		}

		/**
		 * 设置圆角半径
		 * @param radius 所有边的圆角半径
		 */
		public void setRadius(int radius) {
			// The new radius only shows after the next setBounds rebuilds the path.
			this.radiusTopLeft = this.radiusTopRight = this.radiusBottomLeft = this.radiusBottomRight = radius;
		}

		/**
		 * 设置圆角半径
		 * @param radiusTopLeft 边框环绕的左上角的圆角半径
		 * @param radiusTopRight 边框环绕的右上角的圆角半径
		 * @param radiusBottomLeft 边框环绕的左下角的圆角半径
		 * @param radiusBottomRight 边框环绕的右下角的圆角半径
		 */
		public void setRadiuses(int radiusTopLeft, int radiusTopRight, int radiusBottomLeft, int radiusBottomRight){
			this.radiusTopLeft = radiusTopLeft;
			this.radiusTopRight = radiusTopRight;
			this.radiusBottomLeft = radiusBottomLeft;
			this.radiusBottomRight = radiusBottomRight;
		}
		
		/**
		 * Alpha is ignored; the colors are used as given.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			// Reported as translucent since the rounded corners leave pixels uncovered.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setBounds(int left, int top, int right, int bottom) {
			super.setBounds(left, top, right, bottom);
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			
			if (stroked) {
				// The stroke is centered on the path, so shrinking by half its width keeps it
				// inside the bounds; the compound assignments truncate to int: width 3 turns left
				// 10 into 11 and right 110 into 108.
				float inset = strokeWidth / 2f;
				left += inset;
				top += inset;
				right -= inset;
				bottom -= inset;
			}
			
			path = new Path();
			// Traced clockwise from the end of the top-left arc; each corner arc sits in a box
			// twice its radius, and a radius of 0 reduces it to the corner point.
			path.moveTo(left + radiusTopLeft, top);// 移到左上角
			path.lineTo(right - radiusTopRight, top);// 画上边线
			path.arcTo(new RectF(right - radiusTopRight * 2, top, right, top + radiusTopRight * 2), -90f, 90f);// 画上右角
			path.lineTo(right, bottom - radiusBottomRight);// 画右边线
			path.arcTo(new RectF(right - radiusBottomRight * 2, bottom - radiusBottomRight * 2, right, bottom), 0f, 90f);// 画右下角
			path.lineTo(left + radiusBottomLeft, bottom);// 画下边线
			path.arcTo(new RectF(left, bottom - radiusBottomLeft * 2, left + radiusBottomLeft * 2, bottom), 90f, 90f);// 画左下角
			path.lineTo(left, top + radiusTopLeft);// 画左边线
			path.arcTo(new RectF(left, top, left + radiusTopLeft * 2, top + radiusTopLeft * 2), 180f, 90f);// 画左上角
			path.close();
		}

		@Override
		public void draw(Canvas canvas) {
			// A color of 0 skips the fill, leaving only the outline.
			if (color != 0) {
				paint.setColor(color);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(path, paint);
			}
			
			// The stroke comes after the fill so the outline stays on top; the shared paint's
			// color and style are reset for each pass.
			if (strokeWidth > 0) {
				paint.setColor(strokeColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeJoin(Paint.Join.MITER);
				paint.setStrokeWidth(strokeWidth);
				canvas.drawPath(path, paint);
			}
		}
	}
}
