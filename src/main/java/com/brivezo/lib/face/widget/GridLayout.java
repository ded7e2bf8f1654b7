/*
 * A ViewGroup that splits its space into rowCount by colCount equal cells. onMeasure sizes every
 * child to exactly one cell. onLayout then places each child at the cell named by its LayoutParams
 * row and col. Both counts must be non-zero before the first measure that has children.
 */
package com.brivezo.lib.face.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid layout which is adapted for specified {@link android.support.v4.view.ViewPager}.
 *
 */
public class GridLayout extends ViewGroup {

	private int rowCount;
	private int colCount;

	private GridLayout(Context context) {
		super(context);
	}

	public GridLayout(Context context, int rowCount, int colCount) {
		super(context);

		this.rowCount = rowCount;
		this.colCount = colCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColCount() {
		return colCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 重新测量控件宽高 
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The spec sizes are used as they are, whatever the measure mode, so the grid takes all
		// the space it is offered.
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// 没有孩子时提前返回 
		if (getChildCount() <= 0) {
			// With no children the grid takes no space and skips the cell division.
			setMeasuredDimension(0, 0);
		} else {
			int left = getPaddingLeft();
			int top = getPaddingTop();
			int right = getPaddingRight();
			int bottom = getPaddingBottom();

			// 初始化格宽高 
			int cellHeight = (height - top - bottom) / rowCount;
			// Whole-number division drops the remainder: a width of 720 with no padding across 7
			// columns gives cells 102 wide and leaves 6 px unused.
			int cellWidth = (width - left - right) / colCount;

			// 测量孩子宽高 
			int N = getChildCount();
			for(int i = 0; i< N; i++){
				final View child = getChildAt(i);

				int childW = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
				int childH = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
				// Every child, including GONE ones, is forced to exactly one cell size.
				child.measure(childW, childH);
			}

			// 设置整个 GridLayout 的宽高 
			setMeasuredDimension(width, height);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int N = getChildCount();  
		
		for (int i = 0; i < N; i++) {
			View child = getChildAt(i);
			
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			
			LayoutParams lp= (LayoutParams) child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			
			int row = lp.row;
			int col = lp.col;
			
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			
			// Offsets come from the child's own measured size, so column 3 with a cell width of
			// 102 starts at 306.
			l = col * cw;
			t = row * ch;
			
			child.layout(l, t, l + cw, t + ch);
		}
	}

	/**
	 * 设置多少行
	 */
	public void setRowCount(int rowCount) {
		if (this.rowCount != rowCount) {
			this.rowCount = rowCount;

			requestRelayout();
		}
	}

	/**
	 * 设置多少列
	 */
	public void setColCount(int colCount) {
		if (this.colCount != colCount) {
			this.colCount = colCount;

			requestRelayout();
		}
	}

	/** 请求重新计算 view 的维度并且重新布局. */
	private void requestRelayout() {
		// Layout is only requested when there are children to move.
		if (getChildCount() > 0) {
			requestLayout();
			invalidate();
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Parameters inflated from XML always put the child at row 0, column 0.
		return new LayoutParams(0,0);
	}

	@Override  
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0,0);
	}  

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null && p instanceof LayoutParams;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams{

		/** 此 view 是第几行 */
		public int row;
		/** 此 view 是第几列 */
		public int col;

		/**
		 * WRAP_CONTENT has no effect here, because onMeasure always gives children the exact cell
		 * size.
		 */
		public LayoutParams(int row, int col) {
			super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			this.row = row;
			this.col = col;
		}
	}
}
