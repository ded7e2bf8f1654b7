/*
 * An ImageView whose drawing is rotated by a fixed degree read from the degree XML attribute. Each
 * draw saves the canvas, sets an anti-alias and bitmap-filter DrawFilter, rotates, lets ImageView
 * draw, then restores. Only the XML constructor is present, and the angle has no setter.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.core.R;

/**
 * Image view drawn rotated by a configurable degree.
 */
public class RotateImageView extends ImageView {

	// 绘制过滤器，用于抗锯齿
	private DrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * Read once in the constructor; 0 when the attribute is missing.
	 */
	private float degree;

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RotateImageView);
		degree = arr.getFloat(R.styleable.RotateImageView_degree, 0);
		arr.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int height = getHeight();


		// 抗锯齿过滤器
		DrawFilter filter = drawFilter;
		canvas.save();
		canvas.setDrawFilter(filter);

		// rotate image
		canvas.rotate(degree, 0, height);

		super.onDraw(canvas);

		// Restoring undoes both the rotation and the draw filter for anything drawn after this
		// view.
		canvas.restore();
	}

}
