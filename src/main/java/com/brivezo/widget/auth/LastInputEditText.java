/*
 * An EditText whose caret is pinned to the end, so typing and deleting only ever act on the last
 * character.
 */
package com.brivezo.widget.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LastInputEditText extends EditText {

	public LastInputEditText(Context context) {
		super(context);
	}

	public LastInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LastInputEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		
		// Moving the selection back to the end keeps box order matching the text order.
		setSelection(getText().length());
	}
	
}
