/*
 * Links a fixed set of 26 emoji across three forms: the Unicode code point, a bracketed key text
 * such as "[:D]", and a drawable resource. It does this through four static tables, filled by the
 * static blocks, which must list the same 26 emoji. covertEmojiInput rewrites code points in an
 * Editable into key text. covertEmoji attaches EmojiSpan images over key text, and addEmojis
 * attaches them over code points. input and backspace edit an EditText at its cursor, and
 * subEmojis and pageCount split emojiKeys into pages of 20, with all state static and shared.
 */
package com.brivezo.lib.face.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brivezo.lib.face.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EmojiFace {

    /**
     * SparseIntArray.get returns 0 for a code point not in the table, and addEmojis reads that 0
     * as no emoji.
     */
    private static final SparseIntArray codePointToDrawable = new SparseIntArray(30);
    /**
     * Inverse of keyToEmojiText; covertEmojiInput uses it to turn a typed code point back into its
     * key.
     */
    private static final SparseArray<String> codePointToKey = new SparseArray<>(30);
    /**
     * Returns null for an unknown key; getDrawableFromKey and covertEmoji each handle that null.
     */
    private static final HashMap<String, Integer> keyToDrawable = new HashMap<>(30);
    private static final HashMap<String, String> keyToEmojiText = new HashMap<>(30);

    /**
     * Filled lazily from emojiKeys; subEmojis hands out views backed by it, so it must not be
     * structurally changed while a returned page is still in use.
     */
    private static ArrayList<String> emojiKeyList = new ArrayList<>();
    private static int cachedPageCount = -1;

    /**
     * The order here is the page order used by subEmojis. Each key needs an entry in
     * keyToDrawable, since getDrawableFromKey returns 0 for a key missing there.
     */
    static final String[] emojiKeys = {
            "[:D]", "[:guilian]", "[:ku]", "[:xiao]", "[:p]", "[:shiran]", "[:se]", "[:cool]",
            "[:jiaxiao]", "[:bugaoxing]", "[:han]", "[:feiwen]", "[:qinwen]", "[:zhayan]",
            "[:tushetou]", "[:shiwang]", "[:duzui]", "[:kuqi]", "[:jianren]", "[:daku]", "[:kongju]", "[:wugu]",
            "[:emo]", "[:wantong]",
            "[:wen]",
            "[:liwu]",
    };

    static {
        codePointToDrawable.put(0x1f600, R.drawable.emoji_1f600);
        codePointToDrawable.put(0x1f601, R.drawable.emoji_1f601);
        codePointToDrawable.put(0x1f602, R.drawable.emoji_1f602);
        codePointToDrawable.put(0x1f60a, R.drawable.emoji_1f60a);
        codePointToDrawable.put(0x1f60b, R.drawable.emoji_1f60b);
        codePointToDrawable.put(0x1f60c, R.drawable.emoji_1f60c);
        codePointToDrawable.put(0x1f60d, R.drawable.emoji_1f60d);
        codePointToDrawable.put(0x1f60e, R.drawable.emoji_1f60e);
        codePointToDrawable.put(0x1f60f, R.drawable.emoji_1f60f);
        codePointToDrawable.put(0x1f612, R.drawable.emoji_1f612);
        codePointToDrawable.put(0x1f613, R.drawable.emoji_1f613);
        codePointToDrawable.put(0x1f618, R.drawable.emoji_1f618);
        codePointToDrawable.put(0x1f61a, R.drawable.emoji_1f61a);
        codePointToDrawable.put(0x1f61c, R.drawable.emoji_1f61c);
        codePointToDrawable.put(0x1f61d, R.drawable.emoji_1f61d);
        codePointToDrawable.put(0x1f61e, R.drawable.emoji_1f61e);
        codePointToDrawable.put(0x1f621, R.drawable.emoji_1f621);
        codePointToDrawable.put(0x1f622, R.drawable.emoji_1f622);
        codePointToDrawable.put(0x1f623, R.drawable.emoji_1f623);
        codePointToDrawable.put(0x1f62d, R.drawable.emoji_1f62d);
        codePointToDrawable.put(0x1f631, R.drawable.emoji_1f631);
        codePointToDrawable.put(0x1f633, R.drawable.emoji_1f633);
        codePointToDrawable.put(0x1f608, R.drawable.emoji_1f608);
        codePointToDrawable.put(0x1f47f, R.drawable.emoji_1f47f);
        codePointToDrawable.put(0x1f48b, R.drawable.emoji_1f48b);
        codePointToDrawable.put(0x1f381, R.drawable.emoji_1f381);
    }

    static {
        codePointToKey.put(0x1f600, "[:D]");
        codePointToKey.put(0x1f601, "[:guilian]");
        codePointToKey.put(0x1f602, "[:ku]");
        codePointToKey.put(0x1f60a, "[:xiao]");
        codePointToKey.put(0x1f60b, "[:p]");
        codePointToKey.put(0x1f60c, "[:shiran]");
        codePointToKey.put(0x1f60d, "[:se]");
        codePointToKey.put(0x1f60e, "[:cool]");
        codePointToKey.put(0x1f60f, "[:jiaxiao]");
        codePointToKey.put(0x1f612, "[:bugaoxing]");
        codePointToKey.put(0x1f613, "[:han]");
        codePointToKey.put(0x1f618, "[:feiwen]");
        codePointToKey.put(0x1f61a, "[:qinwen]");
        codePointToKey.put(0x1f61c, "[:zhayan]");
        codePointToKey.put(0x1f61d, "[:tushetou]");
        codePointToKey.put(0x1f61e, "[:shiwang]");
        codePointToKey.put(0x1f621, "[:duzui]");
        codePointToKey.put(0x1f622, "[:kuqi]");
        codePointToKey.put(0x1f623, "[:jianren]");
        codePointToKey.put(0x1f62d, "[:daku]");
        codePointToKey.put(0x1f631, "[:kongju]");
        codePointToKey.put(0x1f633, "[:wugu]");
        codePointToKey.put(0x1f608, "[:emo]");
        codePointToKey.put(0x1f47f, "[:wantong]");
        codePointToKey.put(0x1f48b, "[:wen]");
        codePointToKey.put(0x1f381, "[:liwu]");
    }

    static {
        keyToDrawable.put("[:D]", R.drawable.emoji_1f600);
        keyToDrawable.put("[:guilian]", R.drawable.emoji_1f601);
        keyToDrawable.put("[:ku]", R.drawable.emoji_1f602);
        keyToDrawable.put("[:xiao]", R.drawable.emoji_1f60a);
        keyToDrawable.put("[:p]", R.drawable.emoji_1f60b);
        keyToDrawable.put("[:shiran]", R.drawable.emoji_1f60c);
        keyToDrawable.put("[:se]", R.drawable.emoji_1f60d);
        keyToDrawable.put("[:cool]", R.drawable.emoji_1f60e);
        keyToDrawable.put("[:jiaxiao]", R.drawable.emoji_1f60f);
        keyToDrawable.put("[:bugaoxing]", R.drawable.emoji_1f612);
        keyToDrawable.put("[:han]", R.drawable.emoji_1f613);
        keyToDrawable.put("[:feiwen]", R.drawable.emoji_1f618);
        keyToDrawable.put("[:qinwen]", R.drawable.emoji_1f61a);
        keyToDrawable.put("[:zhayan]", R.drawable.emoji_1f61c);
        keyToDrawable.put("[:tushetou]", R.drawable.emoji_1f61d);
        keyToDrawable.put("[:shiwang]", R.drawable.emoji_1f61e);
        keyToDrawable.put("[:duzui]", R.drawable.emoji_1f621);
        keyToDrawable.put("[:kuqi]", R.drawable.emoji_1f622);
        keyToDrawable.put("[:jianren]", R.drawable.emoji_1f623);
        keyToDrawable.put("[:daku]", R.drawable.emoji_1f62d);
        keyToDrawable.put("[:kongju]", R.drawable.emoji_1f631);
        keyToDrawable.put("[:wugu]", R.drawable.emoji_1f633);
        keyToDrawable.put("[:emo]", R.drawable.emoji_1f608);
        keyToDrawable.put("[:wantong]", R.drawable.emoji_1f47f);
        keyToDrawable.put("[:wen]", R.drawable.emoji_1f48b);
        keyToDrawable.put("[:liwu]", R.drawable.emoji_1f381);
    }

    static {
        keyToEmojiText.put("[:D]", codePointToString(0x1f600));
        keyToEmojiText.put("[:guilian]", codePointToString(0x1f601));
        keyToEmojiText.put("[:ku]", codePointToString(0x1f602));
        keyToEmojiText.put("[:xiao]", codePointToString(0x1f60a));
        keyToEmojiText.put("[:p]", codePointToString(0x1f60b));
        keyToEmojiText.put("[:shiran]", codePointToString(0x1f60c));
        keyToEmojiText.put("[:se]", codePointToString(0x1f60d));
        keyToEmojiText.put("[:cool]", codePointToString(0x1f60e));
        keyToEmojiText.put("[:jiaxiao]", codePointToString(0x1f60f));
        keyToEmojiText.put("[:bugaoxing]", codePointToString(0x1f612));
        keyToEmojiText.put("[:han]", codePointToString(0x1f613));
        keyToEmojiText.put("[:feiwen]", codePointToString(0x1f618));
        keyToEmojiText.put("[:qinwen]", codePointToString(0x1f61a));
        keyToEmojiText.put("[:zhayan]", codePointToString(0x1f61c));
        keyToEmojiText.put("[:tushetou]", codePointToString(0x1f61d));
        keyToEmojiText.put("[:shiwang]", codePointToString(0x1f61e));
        keyToEmojiText.put("[:duzui]", codePointToString(0x1f621));
        keyToEmojiText.put("[:kuqi]", codePointToString(0x1f622));
        keyToEmojiText.put("[:jianren]", codePointToString(0x1f623));
        keyToEmojiText.put("[:daku]", codePointToString(0x1f62d));
        keyToEmojiText.put("[:kongju]", codePointToString(0x1f631));
        keyToEmojiText.put("[:wugu]", codePointToString(0x1f633));
        keyToEmojiText.put("[:emo]", codePointToString(0x1f608));
        keyToEmojiText.put("[:wantong]", codePointToString(0x1f47f));
        keyToEmojiText.put("[:wen]", codePointToString(0x1f48b));
        keyToEmojiText.put("[:liwu]", codePointToString(0x1f381));
    }

    static {
        // 26 keys give 26 / 20 = 1 full page, plus 1 for the remaining 6 keys, so 2 pages.
        cachedPageCount = emojiKeys.length / 20 + 1;
    }

    /**
     * Every code point in the tables is above 0xFFFF, so charCount is 2 and the result is the
     * two-char surrogate pair from Character.toChars.
     */
    private static String codePointToString(int codePoint) {
        int charCount = Character.charCount(codePoint);
        return charCount == 1 ?
                String.valueOf(codePoint) : new String(Character.toChars(codePoint));
    }

    /**
     * Unboxing the null that keyToDrawable returns for an unknown or null key throws a
     * NullPointerException. The catch turns that into a return of 0 after printing the stack
     * trace.
     */
    public static int getDrawableFromKey(String key) {
        try {
            return keyToDrawable.get(key);
        } catch (Exception e) {
            e.printStackTrace();

            return 0;
        }
    }

    /**
     * Add emoji to spannable string.
     *
     * @param context       context used to extract resources
     * @param spannable     spannable, can be string too.
     * @param emojiSize     emoji size
     * @param verticalAlign line height the emoji is vertically centered in
     */
    public static void addEmojis(Context context, Spannable spannable, int emojiSize,
                                 int verticalAlign) {
        addEmojis(context, spannable, emojiSize, verticalAlign, 0, -1);
    }

    /**
     * Overlays an EmojiSpan on every mapped code point in [textStart, end). The end is textStart +
     * textLength, or the text length when textLength is negative or reaches past the end.
     */
    public static void addEmojis(Context context, Spannable spannable, int emojiSize,
                                 int verticalAlign, int textStart, int textLength) {
        final int textLen = spannable.length();
        // For a 10-char text with textStart 2, textLength 3 gives end 5, while textLength 8 or
        // more gives end 10.
        int textLengthToProcess = textLength < 0 || textLength >= spannable.length() - textStart ?
                textLen : (textStart + textLength);
        // remove spans throughout the text
        EmojiSpan[] oldSpans = spannable.getSpans(0, textLen, EmojiSpan.class);
        // Spans are removed from the whole text, not only the processed range, so spans outside
        // the range do not survive a call.
        for (EmojiSpan oldSpan : oldSpans) {
            spannable.removeSpan(oldSpan);
        }

        for (int i = textStart; i < textLengthToProcess; ) {
            // codePointAt joins a surrogate pair into one code point, and the loop advances by its
            // char count, so a span always covers both halves of an emoji.
            final int unicode = Character.codePointAt(spannable, i);
            final int unicodeCharCount = Character.charCount(unicode);

            // Code points up to 0xff skip the lookup entirely.
            final int res = unicode > 0xff ? codePointToDrawable.get(unicode) : 0;
            if (res > 0) {
                final EmojiSpan span = new EmojiSpan(context, res, emojiSize, verticalAlign);
                spannable.setSpan(span, i, i + unicodeCharCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // skip the rest of this Unicode character
            i += unicodeCharCount;
        }
    }

    /**
     * Inserts the Unicode form of key at the cursor, replacing any selected text. Math.min and
     * Math.max handle a selection made backwards, and with no selection (start < 0) the emoji is
     * appended. For an unknown key emoji is null, so in the replace branch emoji.length() throws
     * and the catch leaves the text unchanged.
     */
    public static void input(EditText editText, String key) {
        if (editText == null || key == null) return;
        try {
            final String emoji = keyToEmojiText.get(key);
            final int start = editText.getSelectionStart();
            final int end = editText.getSelectionEnd();
            if (start < 0) {
                editText.append(emoji);
            } else {
                editText.getText().replace(Math.min(start, end), Math.max(start, end),
                        emoji, 0, emoji.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one ACTION_DOWN delete key event, so the EditText applies its own delete handling at
     * the cursor instead of this code cutting characters; no ACTION_UP follows.
     */
    public static void backspace(EditText editText) {
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        editText.dispatchKeyEvent(event);
    }

    /**
     * Returns page offset, 20 keys per page, as a view into emojiKeyList. Offset 0 gives keys 0–19
     * and offset 1 gives keys 20–25. Offset 2 gives start 40 but an end clamped to 26, which
     * subList rejects with an exception, so offset must be below pageCount().
     */
    public static List<String> subEmojis(int offset) {
        int start = offset * 20;
        int end = start + 20;

        if (end > emojiKeys.length) {
            end = emojiKeys.length;
        }

        if (emojiKeyList.size() == 0) {
            emojiKeyList.addAll(Arrays.asList(emojiKeys));
        }

        return emojiKeyList.subList(start, end);
    }

    /**
     * The static block has already set the cache, so this recomputation runs only if the value is
     * reset to 0 or below.
     */
    public static int pageCount() {
        if (cachedPageCount <= 0) {
            cachedPageCount = emojiKeys.length / 20 + 1;
        }
        return cachedPageCount;
    }

    /**
     * Rewrites each mapped code point in str, in place, into its key text and returns the same
     * Editable. length tracks the growing text so the loop ends at the new end. For "a" plus
     * U+1F600 (3 chars), length becomes 3 - 2 + 4 = 5, chars 1–2 become "[:D]", and i jumps to 5
     * so the inserted key is not rescanned.
     */
    public static CharSequence covertEmojiInput(Editable str) {
        int length = str.length();
        for (int i = 0; i < length && i < str.length(); ) {
            final int c = Character.codePointAt(str, i);
            final int charCount = Character.charCount(c);

            if (c > 0xff) {
                final String code = codePointToKey.get(c);
                if (code != null) {
                    length -= charCount;
                    length += code.length();
                    str.replace(i, i + charCount, code);
                    i += code.length();
                } else {
                    // An unmapped supplementary character advances only one char, so the next step
                    // reads its lone low surrogate, which is not in the table and is stepped over
                    // too.
                    ++i;
                }
            } else {
                ++i;
            }
        }
        Log.e("test", "covertEmojiInput: "+str );

        return str;
    }

    /**
     * Returns a copy of str with an EmojiSpan over each "[...]" whose full text is a key in
     * keyToDrawable. The key characters stay in the text and the span draws the image in their
     * place; an empty str yields an empty builder.
     */
    public static CharSequence covertEmoji(Context context, String str, int emojiSize,
                                           int verticalAlign) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int length = str.length();

        int startIndex = 0;

        // For "[x[:D]", the scan first finds '[' at 0 and ']' at 5, giving "[x[:D]", which is no
        // key, so i becomes 1. The next '[' is at 2, giving "[:D]", which gets a span over 2..6,
        // and i becomes 6.
        for (int i = 0; i < length && i < str.length(); ) {

            startIndex = str.indexOf("[", i);

            if (startIndex >= 0) {

                int endIndex = str.indexOf("]", startIndex + 1);
                Log.e("test", "======" + startIndex + ", " + endIndex);

                if (endIndex > startIndex) {

                    String key = str.substring(startIndex, endIndex + 1);

                    Integer res = keyToDrawable.get(key);
                    // skip a matched key, or only its '[' so a key inside it is still found
                    if (res != null && res > 0) {
                        final EmojiSpan span = new EmojiSpan(context, res, emojiSize, verticalAlign);
                        builder.setSpan(span, startIndex, endIndex + 1, 33);
                        i = endIndex + 1;
                    } else {
                        i = startIndex + 1;
                    }
                } else {
                    // With no ']' after this '[', no complete key can follow either, so stopping
                    // here skips nothing.
                    break;
                }

            } else {
                break;
            }
        }

        return builder;
    }


}
