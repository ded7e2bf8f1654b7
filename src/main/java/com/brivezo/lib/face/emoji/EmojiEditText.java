/*
 * An EditText that passes its whole text, an emoji size and its text size to EmojiFace.addEmojis
 * on every text change. The emoji size comes from the emojiconSize attribute, falls back to the
 * text size, and can be changed later through setEmojiconSize.
 */
package com.brivezo.lib.face.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brivezo.lib.face.R;

public class EmojiEditText extends EditText {

    private int emojiSize;
    private int textSize;

    public EmojiEditText(Context context) {
        super(context);
        emojiSize = (int) getTextSize();
        textSize = (int) getTextSize();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        emojiSize = (int)a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        a.recycle();

        textSize = (int) getTextSize();
        // Setting the same text again fires onTextChanged now that both sizes are read; any call
        // made during the parent constructor saw both fields still 0.
        setText(getText());
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        // Ignores start, before and count and reprocesses the whole text on each change.
        EmojiFace.addEmojis(getContext(), getText(), emojiSize,textSize);
    }

    /**
     * Applies the new size to the current text at once instead of waiting for the next edit.
     */
    public void setEmojiconSize(int pixels){
        emojiSize = pixels;
        EmojiFace.addEmojis(getContext(), getText(), emojiSize,textSize);
    }
}
