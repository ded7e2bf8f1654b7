/*
 * Callback for recording that an emoji was used, given a Context.
 */
package com.brivezo.lib.emojicon;

import android.content.Context;

import com.brivezo.lib.emojicon.emoji.Emojicon;

public interface EmojiconRecents {

    void addRecentEmoji(Context context, Emojicon emojicon);
}
