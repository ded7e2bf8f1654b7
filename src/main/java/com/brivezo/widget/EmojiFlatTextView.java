/*
 * Runs every non-empty text through EmojiFace so emoji are drawn at a set pixel size; the sizes
 * come from the Emojicon attributes or default to the text size.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.lib.face.emoji.EmojiFace;
import com.brivezo.widget.flat.FlatTextView;

public class EmojiFlatTextView extends FlatTextView {
	
	private int emojiSize;
	private int emojiModeFlag = 0;
	private int emojiOption = -1;
	
	private int defaultTextSize;
	
	public EmojiFlatTextView(Context context) {
		super(context);
		initAttributes(null);
	}
	
	public EmojiFlatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}
	
	public EmojiFlatTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		// Captured once here, so later text size changes do not update it.
		defaultTextSize = (int) getTextSize();
		
		if (attrs != null) {
			TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
			emojiSize = (int) styledAttrs.getDimension(0, getTextSize());
			emojiModeFlag = styledAttrs.getInteger(1, 0);
			emojiOption = styledAttrs.getInteger(2, -1);
			styledAttrs.recycle();
		} else {
			emojiSize = (int) getTextSize();
		}
		// The superclass constructor may already have set text through the override while
		// emojiSize was 0; setting it again converts it with the resolved sizes.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			// Only the plain string is passed on, so spans in the incoming text are dropped.
			text = EmojiFace.covertEmoji(getContext(), text.toString(), emojiSize, defaultTextSize);
		}
		super.setText(text, type);
	}
	
	public void setEmojiconSize(int pixels) {
		emojiSize = pixels;
		// This still routes through the overridden setText, so the current text is converted again
		// at the new size.
		super.setText(getText());
	}

}
