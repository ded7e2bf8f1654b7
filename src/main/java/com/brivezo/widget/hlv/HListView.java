/*
 * Concrete AbsHListView with no added behaviour; both constructors pass straight to the base
 * class.
 */
package com.brivezo.widget.hlv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表
 */
public class HListView extends AbsHListView {

	public HListView(Context context) {
		super(context);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
