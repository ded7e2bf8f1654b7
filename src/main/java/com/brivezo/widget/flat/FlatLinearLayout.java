/*
 * A LinearLayout that gets a flat, rounded, press-highlighted background from a FlatWidgetProxy.
 * The constructors pass their attributes to the proxy, and onFinishInflate draws the background
 * once the XML is inflated. The setters forward to the proxy, which redraws on each call.
 */
package com.brivezo.widget.flat;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 扁平化LinearLayout
 *
 */
public class FlatLinearLayout extends LinearLayout {
	private FlatWidgetProxy mFlatProxy;
	
	public FlatLinearLayout(Context context) {
		super(context);
		mFlatProxy = new FlatWidgetProxy(this, context, null, 0, true);
	}

	public FlatLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, 0, true);
	}
	
	/**
	 * The three-argument LinearLayout constructor exists only from API 11, so this constructor
	 * cannot be used on older platforms.
	 */
	@TargetApi(11)
	public FlatLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, defStyle, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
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
