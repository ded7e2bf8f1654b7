/*
 * An EditText with a flat rounded background from a FlatWidgetProxy. The constructors pass false,
 * so pressing keeps the normal color unless the flatSelectorEnabled attribute turns highlighting
 * on. The background is built in onFinishInflate and rebuilt by each setter, which only forwards
 * to the proxy.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 扁平化EditText
 *
 */
public class FlatEditText extends EditText {
	private FlatWidgetProxy mFlatProxy;
	
	public FlatEditText(Context context) {
		super(context);
		mFlatProxy = new FlatWidgetProxy(this, context, null, 0, false);
	}

	public FlatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, 0, false);
	}

	public FlatEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, defStyle, false);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFlatProxy.refresh();
	}

	/**
	 * Passes a single color, so the pressed color is derived from it when highlighting is on and
	 * equals it otherwise.
	 */
	public void setSelectorColor(int color) {
		mFlatProxy.setSelectorColors(color);
	}
	
	public void setStroke(int width) {
		// Only the width changes; the stroke colors stay as loaded or last set.
		mFlatProxy.setStroke(width);
	}
	
	public void setStroke(int width, int color) {
		mFlatProxy.setStroke(width, color);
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
