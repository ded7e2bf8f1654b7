/*
 * An EditText that keeps its own content decorated with emoji spans as the user types. Every text
 * change calls EmojiconHandler.addEmojis on the live Editable, using the configured emoji size,
 * the text size and the system-default flag. The sizes default to the view's text size, or come
 * from the Emojicon styleable when XML attributes are given.
 */
package com.brivezo.lib.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brivezo.lib.emoji.R;

public class EmojiconEditText extends EditText {

    private int emojiconSize;
    private int textSize;
    private boolean useSystemDefault = false;

    public EmojiconEditText(Context context) {
        super(context);
        // Without attributes, emojis are drawn at the same pixel size as the text.
        emojiconSize = (int) getTextSize();
        textSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void updateEmojis() {
        EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize, textSize, useSystemDefault);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Get params "size"
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.Emojicon);
        // Falls back to the text size when the attribute is absent.
        emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
        a.recycle();
        textSize = (int) getTextSize();
        // parse emojis
        setText(getText());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        // Spans are applied to the whole current Editable on each change, not just the edited
        // range.
        updateEmojis();
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        // The size change is applied to the existing text at once.
        updateEmojis();
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // Unlike setEmojiconSize, this triggers no refresh, so it applies from the next text
        // change.
        this.useSystemDefault = useSystemDefault;
    }
}
