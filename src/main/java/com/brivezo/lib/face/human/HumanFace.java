/*
 * Keeps a static table from emoji tag strings, keyed by each tag's String hash code, to drawable
 * resource ids.
 */
package com.brivezo.lib.face.human;

import android.util.SparseIntArray;

import com.brivezo.lib.face.R;

/**
 * Human face.
 */
public class HumanFace {

    private static final SparseIntArray emojiResIds = new SparseIntArray(50);

    static {
        emojiResIds.put("[k开心]".hashCode(), R.drawable.emoji_1f600);
    }
}
