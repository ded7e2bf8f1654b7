/*
 * A TextView that swaps emoji characters in any text it is given for emoji spans before display.
 * The overridden setText copies non-empty text into a SpannableStringBuilder, runs
 * EmojiconHandler.addEmojis over it, and hands the result to TextView. The sizes, the text range
 * and the system-default flag come from the Emojicon styleable when XML attributes are present,
 * otherwise from the text size. loadAttributes ends by resetting the current text, so text set
 * earlier during construction is parsed again with those values.
 */
package com.brivezo.lib.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivezo.lib.emoji.R;

public class EmojiconTextView extends TextView {

	private int emojiconSize;
	private int textSize;

	/**
	 * textStart and textLength are passed unchanged to EmojiconHandler to bound which part of the
	 * text it parses.
	 */
	private int textStart = 0;
	private int textLength = -1;
	private boolean useSystemDefault = false;

	public EmojiconTextView(Context context) {
		super(context);
		loadAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}

	private void loadAttributes(AttributeSet attrs) {
		textSize = (int) getTextSize();

		if (attrs == null) {
			emojiconSize = (int) getTextSize();
		} else {
			// Get params "size"
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.Emojicon);
			emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
			textStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
			textLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
			useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
			a.recycle();
		}
		// parse emojis
		setText(getText());
	}

	public void setEmojiconSize(int pixels) {
		emojiconSize = pixels;
		// refresh views
		super.setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text is passed through unchanged, without a builder.
		if (!TextUtils.isEmpty(text)) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			EmojiconHandler.addEmojis(getContext(), builder, emojiconSize, textSize,
					textStart, textLength, useSystemDefault);
			text = builder;
		}
		super.setText(text, type);
	}

	public void setUseSystemDefault(boolean useSystemDefault) {
		// No refresh happens here, so the flag applies from the next setText.
		this.useSystemDefault = useSystemDefault;
	}
}
