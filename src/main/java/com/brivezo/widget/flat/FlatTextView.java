/*
 * An AppCompatTextView with a flat rounded background from a FlatWidgetProxy, built when inflation
 * finishes and rebuilt by each setter. The constructors pass false, so the pressed state uses the
 * normal colors unless flatSelectorEnabled is set in XML. While highlighting is off, refresh
 * replaces any second color from setSelectorColors with the first.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 扁平化TextView
 *
 */
public class FlatTextView extends AppCompatTextView {
	private FlatWidgetProxy mFlatProxy;
	
	public FlatTextView(Context context) {
		super(context);
		mFlatProxy = new FlatWidgetProxy(this, context, null, 0, false);
	}

	public FlatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, 0, false);
	}
	
	public FlatTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, defStyle, false);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This is not called for views created in code, so those show no flat background until a
		// setter runs.
		mFlatProxy.refresh();
	}

	public void setSelectorColors(int... colors) {
		mFlatProxy.setSelectorColors(colors);
	}
	
	public void setStrokeColors(int... colors) {
		mFlatProxy.setStrokeColors(colors);
	}
	
	public void setStroke(int width, int... colors) {
		mFlatProxy.setStroke(width, colors);
	}
	
	/**
	 * 是否绘制边框
	 * @param enable
	 */
	public void setStrokeEnabled(boolean enable) {
		mFlatProxy.setStrokeEnabled(enable);
	}
	
	/**
	 * 设置扁平化圆角半径
	 * @param cornerRadius
	 */
	public void setCornerRadius(int cornerRadius) {
		mFlatProxy.setCornerRadius(cornerRadius);
	}

}
