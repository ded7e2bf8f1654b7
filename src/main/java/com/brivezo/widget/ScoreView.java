/*
 * Draws a row of count rating icons, each shown full, half or empty according to score. score is
 * stored in half-icon units, from 0 to twice count. updateRects lays out one Rect per shown icon
 * from the full icon's aspect ratio, the view height, the gravity and the padding. onDraw then
 * picks a drawable for each slot and draws it into that Rect. Each setter changes drawables or the
 * score, rebuilds the rects, and requests a redraw and a new layout.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.core.R;

/**
 * 评分条
 *
 */
public class ScoreView extends View {

	/** 默认评分指标数目 */
	private final static int DEFAULT_COUNT = 5;
	/** 默认评分点数 */
	private final static float DEFAULT_SCORE = 0;
	/** 默认评分上限 */
	private final static float DEFAULT_SCORE_MAX = 10;
	/** 评分原点居左 */
	private final static int GRAVITY_LEFT = 1;
	/** 评分原点居中 */
	private final static int GRAVITY_CENTER = 2;
	/** 评分原点居右 */
	private final static int GRAVITY_RIGHT = 3;

	/**
	 * 评分指标上限
	 * */
	private int count;

	/**
	 * 是否显示空评分
	 * */
	private Drawable noneDrawable;

	/*************************************
	 * 评分值
	 *************************************/
	private double score;
	/**
	 * 评分最大值
	 * */
	private double scoreMax;

	/*************************************
	 * 评分图
	 *************************************/
	private Drawable halfDrawable; // 半评分效果
	private Drawable fullDrawable; // 全评分效果

	/*************************************
	 * 记录评分点所在区域
	 *************************************/
	private Rect[] rects = null;

	/*************************************
	 * 评分条对齐方式
	 *************************************/
	private int mGravity;

	/*************************************
	 * 评分点间距
	 *************************************/
	private int padding;

	public ScoreView(Context context) {
		super(context);
		// This constructor leaves every drawable null, so nothing is drawn until setScoreDrawables
		// supplies a full icon.
		count = DEFAULT_COUNT;
		scoreMax = DEFAULT_SCORE_MAX;
	}

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
		fullDrawable = attributes.getDrawable(R.styleable.ScoreView_fullDrawable);
		halfDrawable = attributes.getDrawable(R.styleable.ScoreView_halfDrawable);
		noneDrawable = attributes.getDrawable(R.styleable.ScoreView_noneDrawable);
		mGravity = attributes.getInteger(R.styleable.ScoreView_scoreGravity, GRAVITY_CENTER);
		padding = attributes.getDimensionPixelOffset(R.styleable.ScoreView_paddingDrawable, 0);
		scoreMax = attributes.getFloat(R.styleable.ScoreView_scoreMax, DEFAULT_SCORE_MAX);
		count = attributes.getInteger(R.styleable.ScoreView_scoreCount, DEFAULT_COUNT);
		// Converts from 0..scoreMax to half-icon units: a score of 7 out of 10 with 5 icons stores
		// 7/10*10 = 7.
		score = attributes.getFloat(R.styleable.ScoreView_score, DEFAULT_SCORE) / scoreMax * (count * 2);
		attributes.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 没有评分图，则不进行评分点的绘制
		if (fullDrawable == null)
			return;

		// 重新调整评分点的绘制位置
		if (rects == null)
			updateRects();

		{
			Drawable curDrawable = null; // 绘制的评分点的图片

			// 将图片填充至评分点啊
			int s = (int) (score + 0.5);
			// s is the score rounded to the nearest half icon, so 6.6 becomes 7. Slot index covers
			// the half-units up to value = 2*(index+1).
			for (int index = 0; index < count; ++index) {
				int value = 2 * (index + 1);

				if (value <= s) {
					curDrawable = fullDrawable;
				}

				else {
					// value - s can only be 1 here, which marks the half icon. With s=7, slots 1
					// to 3 (values 2, 4, 6) are full, slot 4 (value 8) is half and slot 5 (value
					// 10) is empty.
					if (value - s < 2) {
						// With no half icon, the half slot falls back to the empty icon.
						curDrawable = (halfDrawable == null ? noneDrawable : halfDrawable);
					} else {
						curDrawable = noneDrawable;
					}
				}

				// Slots beyond the laid-out count hold null rects and are skipped.
				if (curDrawable == null || rects == null || rects[index] == null)
					continue;

				curDrawable.setBounds(rects[index]);
				curDrawable.draw(canvas);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Rects depend on the measured size, so they are rebuilt whenever the size changes.
		updateRects();
		invalidate();
		requestLayout();
	}

	private void updateRects() {
		if (fullDrawable != null) {
			double s = score / 2;
			double m = count;

			int wi = fullDrawable.getIntrinsicWidth();
			int hi = fullDrawable.getIntrinsicHeight();
			int ww = (int) (m * wi);

			int w = getMeasuredWidth();
			int h = getMeasuredHeight();

			// Before measurement, the natural width of count icons and the icon height are used,
			// and written as the measured size.
			if (h == 0 || w == 0) {
				setMeasuredDimension(ww, hi);
				h = hi;
				w = ww;
			}

			// Icons are scaled to the view height, keeping the full icon's aspect ratio: a 20x20
			// icon in a 40px-tall view is laid out 40px wide.
			int iconWidth = h * wi / hi;
			int num = count;
			// Without an empty icon, only filled icons are laid out, rounded: a stored score of 7
			// is 3.5 icons, which gives 4.
			if (noneDrawable == null) {
				num = (int) (s + 0.5);
			}
			// Leftover width after the icons and the gaps between them. With w=300, five 40px
			// icons and padding 10, the leftover is 60, and centring uses 30.
			int offset = w - num * iconWidth - (num - 1) * padding;

			if (mGravity == GRAVITY_LEFT) { // 居左
				offset = 0;
			} else if (mGravity == GRAVITY_CENTER) { // 居中
				offset /= 2;
			} else if (mGravity == GRAVITY_RIGHT) { // 居右
				// 不需要进行调整
			} else {
				offset = 0;
			}

			if (rects == null) {
				rects = new Rect[count];
			}

			int top = (h - h) / 2;
			for (int index = 0; index < count; ++index) {
				int left = index * iconWidth + offset + padding * index;
				int right = left + iconWidth;

				// Slots at or beyond num get null so onDraw skips them. This depends on the score,
				// which is why setScore rebuilds the rects.
				if (index < num) {
					rects[index] = new Rect(left, top, right, top + h);
				} else {
					rects[index] = null;
				}
			}
		}
	}

	/**
	 * 设置评分控件的位图
	 */
	public void setScoreDrawables(int fullId, int halfId, int noneId) {
		Resources r = getContext().getResources();
		// An id of 0 or less leaves that drawable unchanged. setNoneDrawable instead clears the
		// empty icon for such an id.
		if (fullId > 0) {
			fullDrawable = r.getDrawable(fullId);
		}
		if (halfId > 0) {
			halfDrawable = r.getDrawable(halfId);
		}
		if (noneId > 0) {
			noneDrawable = r.getDrawable(noneId);
		}
		updateRects();

		invalidate();
		requestLayout();
	}

	/**
	 * 设置评分控件的位图
	 */
	public void setScoreDrawables(Drawable full, Drawable half, Drawable none) {
		fullDrawable = full;
		halfDrawable = half;
		noneDrawable = none;
		updateRects();

		invalidate();
		requestLayout();
	}

	/**
	 * 设置非评分区的位图
	 */
	public void setNoneDrawable(int noneId) {
		Resources r = getContext().getResources();
		if (noneId > 0) {
			noneDrawable = r.getDrawable(noneId);
		} else {
			noneDrawable = null;
		}
		updateRects();

		invalidate();
		requestLayout();
	}

	/**
	 * 设置评分值
	 */
	public void setScore(double s) {
		// Uses the same conversion to half-icon units as the XML score attribute.
		score = s / scoreMax * (count * 2);
		updateRects();

		invalidate();
		requestLayout();
	}

}
