/*
 * Shows text in which bracketed emoji keys are drawn as images. Every setText runs the text
 * through EmojiFace.covertEmoji, using emojiSize and the initial text size as the line height.
 * applyAttributes reads the emoji size from XML, falling back to the text size, then sets the
 * current text again so it is converted with that size.
 */
package com.brivezo.lib.face.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.brivezo.lib.face.R;

public class EmojiTextView extends TextView {

    private int textStart = 0;
    private int textLength = -1;
    private int emojiSize;
    private int defaultTextSize;

    public EmojiTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        defaultTextSize = (int) getTextSize();
        if (attrs == null) {
            emojiSize = (int) getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            emojiSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
            textStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            textLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            a.recycle();
        }
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence emojiconText = text;


        if (!TextUtils.isEmpty(text)) {
            // toString() drops any spans from an earlier conversion, so converting again replaces
            // them instead of stacking more. Empty or null text is passed through unconverted, and
            // raw Unicode emoji are not turned into images here.
            emojiconText = EmojiFace.covertEmoji(getContext(), text.toString(), emojiSize, defaultTextSize);
        }

        super.setText(emojiconText, type);
    }

    public void setEmojiconSize(int unit, int size) {
        emojiSize = (int) TypedValue.applyDimension(unit, size, this.getResources().getDisplayMetrics());

        // super.setText(CharSequence) still reaches the overridden two-argument setText, so the
        // text is converted again at the new size.
        super.setText(getText());
    }
}
