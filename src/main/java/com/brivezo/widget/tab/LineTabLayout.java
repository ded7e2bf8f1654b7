/*
 * Draws a row of equal-width text tabs and underlines the selected one with a filled bar, on top
 * of the base class's tab strings, text paint, tap handling and selection index. Each draw
 * recomputes the tab rectangles that tap hit-testing reads, then for each tab sets the text color,
 * draws the bar under the selected tab and draws the label. The gravity attribute either centers
 * every label or pins the first label to the left edge and the last to the right.
 */
package com.brivezo.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.core.R;

public class LineTabLayout extends AbsTabLayout {
	private static final int TEXT_GRAVITY_CENTER = 0;
	private static final int TEXT_GRAVITY_SIDES = 1;

	private float linePaddingLeftRight;
	private float linePaddingBottom;
	private float lineWidth;
	private Paint linePaint;								// 画线的Paint
	private Rect textBounds = new Rect();					// 字的边框, 用来画下划线
	private int textGravity;
	
	public LineTabLayout(Context context) {
		this(context, null);
	}
	
	public LineTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Read without a default style; the base constructor has already read the shared tab
		// attributes.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineTabLayout);
		// text gravity
		textGravity = a.getInteger(R.styleable.LineTabLayout_tab_textGravity, TEXT_GRAVITY_CENTER);
		// line width
		lineWidth = a.getDimension(R.styleable.LineTabLayout_tab_lineWidth, 1f);
		// line padding left and right
		linePaddingLeftRight = a.getDimension(R.styleable.LineTabLayout_tab_linePaddingLeftRight, 0);
		// line padding bottom
		linePaddingBottom = a.getDimension(R.styleable.LineTabLayout_tab_linePaddingBottom, 0);
		
		a.recycle();
		init();
	}

	private void init() {
		// The bar color is the tab colors' selected-state color, or white when no tab colors are
		// set.
		int color = mTabColors != null
				? mTabColors.getColorForState(new int[] { android.R.attr.state_selected }, Color.WHITE)
				: Color.WHITE;
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(color);
		linePaint.setStrokeWidth(lineWidth);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTabs != null && mTabs.length > 0) {
			int width = getWidth();
			int height = getHeight();
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();
			// 每个Tab的宽度是相同的
			int elementWidth = (width - paddingLeft - paddingRight) / mTabs.length;
			int elementCount = mTabs.length;
			for (int i = 0; i < elementCount; i++) {
				// These rectangles are only filled in here, so taps hit-test against the layout of
				// the last draw.
				mTabBounds[i].left = i * elementWidth + paddingLeft;
				mTabBounds[i].top = paddingTop;
				mTabBounds[i].right = mTabBounds[i].left + elementWidth;
				mTabBounds[i].bottom = height - paddingBottom;
			}

			int textColor = mTextColors.getColorForState(View.SELECTED_STATE_SET, Color.WHITE);
			// 分别画每个按钮
			for (int i = 0; i < elementCount; i++) {
				int color = i == mCurrentIndex ? textColor : mTextColors.getDefaultColor();
				mTextPaint.setColor(color);
				
				//======================= 画线 ========================
				if(i == mCurrentIndex){
					textBounds.setEmpty();
					String text = mTabs[i];
					if (text != null) {
						mTextPaint.getTextBounds(text, 0, text.length(), textBounds);
					}
					
					// 底边的起终坐标
					float leftPadding = 0;
					if(textGravity == TEXT_GRAVITY_CENTER){
						// Centers the bar under the label: elementWidth 200, text width 80 and
						// padding 10 give (200-80-20)/2 = 50, so the bar runs from left+50 to
						// left+150.
						leftPadding = (elementWidth - textBounds.width() - 2*linePaddingLeftRight)/2;
					}else if(textGravity == TEXT_GRAVITY_SIDES){
						if(i == 0){
							leftPadding = 0;
						}else if(i == elementCount - 1){
							// For the last tab the bar starts one padding left of where the
							// right-aligned label begins.
							leftPadding = elementWidth - textBounds.width() - linePaddingLeftRight;
						}else{
							leftPadding = (elementWidth - textBounds.width() - 2*linePaddingLeftRight)/2;
						}
					}
					if(leftPadding < 0)// avoid starting off the bounds
						leftPadding = 0;
					
					float startX = mTabBounds[i].left + leftPadding;
					// The bar is lineWidth tall and sits linePaddingBottom above the tab bottom;
					// drawRect fills it, so its thickness comes from this height.
					float startY = mTabBounds[i].bottom - lineWidth - linePaddingBottom;
					float endX = startX + 2*linePaddingLeftRight + textBounds.width();
					float endY = mTabBounds[i].bottom - linePaddingBottom;
					canvas.drawRect(startX, startY, endX, endY, linePaint);
				}

				// ======================= 画文字
				Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
				// Centers the text vertically: top 0, bottom 100, font top -30 and bottom 8 give
				// (100-8+30)/2 = 61, so the glyphs span 31 to 69 around the center 50.
				float baseline = (mTabBounds[i].bottom + mTabBounds[i].top - fontMetrics.bottom - fontMetrics.top) / 2;
				
				float x;
				if(textGravity == TEXT_GRAVITY_CENTER){
					// Alignment is set for every tab because the shared paint keeps whatever the
					// previous tab set.
					mTextPaint.setTextAlign(Paint.Align.CENTER);
					x = mTabBounds[i].centerX();
				}else{
					if(i == 0){
						mTextPaint.setTextAlign(Paint.Align.LEFT);
						x = mTabBounds[i].left;
					}else if(i == elementCount - 1){
						mTextPaint.setTextAlign(Paint.Align.RIGHT);
						x = mTabBounds[i].right;
					}else{
						mTextPaint.setTextAlign(Paint.Align.CENTER);
						x = mTabBounds[i].centerX();
					}
				}
				canvas.drawText(mTabs[i], x, baseline, mTextPaint);
			}
		}
	}
	
}
