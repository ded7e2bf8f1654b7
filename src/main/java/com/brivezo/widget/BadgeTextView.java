/*
 * A centered TextView whose text size shrinks with its character count: one size for a single
 * character and optional sizes for two and three, read from BadgeTextView attributes and reapplied
 * on every text change.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;

public class BadgeTextView extends TextView {


	/**
	 * Pixel sizes; -1 for medium or mini means that attribute was not set.
	 */
	private int maxTextSize, mediumTextSize, miniTextSize;

	public BadgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
		maxTextSize = a.getDimensionPixelOffset(R.styleable.BadgeTextView_maxTextSize, ResourceUtil.sp2px(context, 14));//默认14sp
		mediumTextSize = a.getDimensionPixelOffset(R.styleable.BadgeTextView_mediumTextSize, -1);
		miniTextSize = a.getDimensionPixelOffset(R.styleable.BadgeTextView_miniTextSize, -1);
		a.recycle();
		
		setGravity(Gravity.CENTER);
		updateTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		updateTextSize();
	}
	
	/**
	 * 根据内容长度更新文本大小
	 */
	private void updateTextSize(){
		int length = length() ;
		
		// A length of 2 with no medium size falls through to the mini size if one is set; lengths
		// above 3, or with neither matching size, keep the current size.
		if(length <= 1){
			setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize) ;
		}else if(length <= 2 && mediumTextSize != -1){
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize) ;
		}else if(length <= 3 && miniTextSize != -1){
			setTextSize(TypedValue.COMPLEX_UNIT_PX, miniTextSize) ;
		}
	}


}
