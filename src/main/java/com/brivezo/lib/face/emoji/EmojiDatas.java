/*
 * Builds a static table of 26 emoji entries at class load by pairing three parallel arrays
 * (drawable id, bracketed text code, Unicode string), then derives three literal-pattern maps from
 * it. Callers use these maps to put EmojiSpan images over Unicode characters or over text codes in
 * a copy of their text. They can also turn Unicode emoji back into text codes for sending, take
 * one page of the table for the panel, and register extra patterns. All state is static and
 * shared. The maps are plain HashMaps written by the static block and by addPattern.
 */
package com.brivezo.lib.face.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;

import com.brivezo.lib.face.Defaults;
import com.brivezo.lib.face.Expression;
import com.brivezo.lib.face.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理类
 */
public class EmojiDatas {
    /**
     * One shared factory; each conversion builds a new Spannable from the given text, leaving the
     * caller's object unchanged.
     */
    private static final Spannable.Factory spanFactory = Spannable.Factory.getInstance();

    /**
     * Unicode emoji string to drawable id, read by addInputSmiles, containsKey and getSmilesSize;
     * addPattern also writes here.
     */
    private static final Map<Pattern, Object> iconPatterns = new HashMap<Pattern, Object>();
    /**
     * Keyed by the Unicode string and valued with the bracketed text code, read only by
     * getSendEmojiMessage.
     */
    private static final Map<Pattern, Object> emojiTextPatterns = new HashMap<Pattern, Object>();
    /**
     * Bracketed text code to drawable id, read by covertEmojiMessage.
     */
    private static final Map<Pattern, Object> emojiTextIconPatterns = new HashMap<Pattern, Object>();

    /**
     * ee_n sits at index n-1 of emojiTexts, so it pairs with icons[n-1] and unicodes[n-1].
     */
    public static final String ee_1 = "[:D]";
    public static final String ee_2 = "[8o|]";
    public static final String ee_3 = "[:ku]";
    public static final String ee_4 = "[:xiao]";
    public static final String ee_5 = "[:p]";
    public static final String ee_6 = "[:shiran]";
    public static final String ee_7 = "[:se]";
    public static final String ee_8 = "[:cool]";
    public static final String ee_9 = "[:jiaxiao]";

    public static final String ee_10 = "[:bugaoxing]";
    public static final String ee_11 = "[:han]";
    public static final String ee_12 = "[:feiwen]";
    public static final String ee_13 = "[:qinwen]";
    public static final String ee_14 = "[:zhayan]";
    public static final String ee_15 = "[:tushetou]";
    public static final String ee_16 = "[:shiwang]";
    public static final String ee_17 = "[:duzui]";
    public static final String ee_18 = "[:kuqi]";

    public static final String ee_19 = "[:jianren]";
    public static final String ee_20 = "[:daku]";
    public static final String ee_21 = "[:kongju]";
    public static final String ee_22 = "[:wugu]";
    public static final String ee_23 = "[:emo]";
    public static final String ee_24 = "[:wantong]";
    public static final String ee_25 = "[:wen]";
    public static final String ee_26 = "[:liwu]";

    /**
     * emojiTexts, icons and unicodes are parallel arrays of 26 entries paired by index in the
     * static block; an entry added to one must go at the same position in all three.
     */
    private static final String[] emojiTexts = new String[]{
            ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9,
            ee_10, ee_11, ee_12, ee_13, ee_14, ee_15, ee_16, ee_17, ee_18,
            ee_19, ee_20, ee_21, ee_22, ee_23, ee_24, ee_25, ee_26,
    };

    private static final int[] icons = new int[]{
            R.drawable.emoji_1f600,
            R.drawable.emoji_1f601,
            R.drawable.emoji_1f602,
            R.drawable.emoji_1f60a,
            R.drawable.emoji_1f60b,
            R.drawable.emoji_1f60c,
            R.drawable.emoji_1f60d,
            R.drawable.emoji_1f60e,
            R.drawable.emoji_1f60f,
            R.drawable.emoji_1f612,
            R.drawable.emoji_1f613,
            R.drawable.emoji_1f618,
            R.drawable.emoji_1f61a,
            R.drawable.emoji_1f61c,
            R.drawable.emoji_1f61d,
            R.drawable.emoji_1f61e,
            R.drawable.emoji_1f621,
            R.drawable.emoji_1f622,
            R.drawable.emoji_1f623,
            R.drawable.emoji_1f62d,
            R.drawable.emoji_1f631,
            R.drawable.emoji_1f633,
            R.drawable.emoji_1f608,
            R.drawable.emoji_1f47f,
            R.drawable.emoji_1f48b,
            R.drawable.emoji_1f381,
    };

    private static final String[] unicodes = new String[]{
            codePointToString(0x1F600),
            codePointToString(0x1F601),
            codePointToString(0x1F602),
            codePointToString(0x1F60a),
            codePointToString(0x1F60b),
            codePointToString(0x1F60c),
            codePointToString(0x1F60d),
            codePointToString(0x1F60e),
            codePointToString(0x1F60f),
            codePointToString(0x1F612),
            codePointToString(0x1F613),
            codePointToString(0x1F618),
            codePointToString(0x1F61a),
            codePointToString(0x1F61c),
            codePointToString(0x1F61d),
            codePointToString(0x1F61e),
            codePointToString(0x1F621),
            codePointToString(0x1F622),
            codePointToString(0x1F623),
            codePointToString(0x1F62d),
            codePointToString(0x1F631),
            codePointToString(0x1F633),
            codePointToString(0x1F608),
            codePointToString(0x1F47f),
            codePointToString(0x1F48b),
            codePointToString(0x1F381),
    };

    /**
     * Every code point passed here lies above U+FFFF, so Character.charCount returns 2 and
     * Character.toChars yields a surrogate pair; for example 0x1F600 becomes a two-char String.
     */
    private static String codePointToString(int codePoint) {
        return Character.charCount(codePoint) == 1
                ? String.valueOf(codePoint)
                : new String(Character.toChars(codePoint));
    }

    /**
     * Filled once in the static block; subEmojis hands out views backed by this list.
     */
    public static final List<Expression> DATA;

    static {
        // Loops over icons.length, so emojiTexts and unicodes must be at least as long as icons.
        DATA = new ArrayList<>(30);
        for (int i = 0; i < icons.length; i++) {
            DATA.add(new Expression(icons[i], emojiTexts[i], unicodes[i]));
        }

        // Pattern does not override equals or hashCode, so each put adds a separate key even for
        // equal text, and the maps are later walked in no fixed order.
        int size = DATA.size();
        for (int i = 0; i < size; i++) {
            // Pattern.quote makes brackets, colons and the pipe in codes such as "[8o|]" match
            // literally rather than as regex syntax.
            iconPatterns.put(Pattern.compile(Pattern.quote(DATA.get(i).getUnicode())), DATA.get(i).getIcon());
            emojiTextPatterns.put(Pattern.compile(Pattern.quote(DATA.get(i).getUnicode())), DATA.get(i).getEmojiText());
            emojiTextIconPatterns.put(Pattern.compile(Pattern.quote(DATA.get(i).getEmojiText())), DATA.get(i).getIcon());
        }

    }

    /**
     * Returns one panel page. With 20 per page, page 0 gives indexes 0 to 19, and page 1 gives 20
     * to 25 after the clip below. The result is a subList view backed by DATA. A page whose start
     * is past the end, such as page 2 with start 40, makes subList throw
     * IndexOutOfBoundsException.
     */
    public static List<Expression> subEmojis(int page) {
        int countPerPage = Defaults.EMOJI_COUNT_PER_PAGE;
        int start = page * countPerPage, end = start + countPerPage;
        if (end > DATA.size()) {
            end = DATA.size();
        }
        return DATA.subList(start, end);
    }

    /**
     * Adds a literal pattern to iconPatterns only, so it affects addInputSmiles, containsKey and
     * getSmilesSize; icon must be an Integer drawable id because addSmiles casts it.
     */
    public static void addPattern(String emojiText, Object icon) {
        iconPatterns.put(Pattern.compile(Pattern.quote(emojiText)), icon);
    }

    /**
     * Puts image spans over Unicode emoji characters in a copy of the text, passing size as both
     * dimensions to EmojiSpan.
     */
    public static Spannable addInputSmiles(Context context, int size, CharSequence editable) {
        Spannable spannable = spanFactory.newSpannable(editable);
        addSmiles(context, size, spannable);
        return spannable;
    }


    /**
     * Tries every iconPatterns entry against every literal match in the text and reports whether
     * any span was set.
     */
    private static boolean addSmiles(Context context, int size, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Object> entry : iconPatterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // EmojiSpans lying wholly inside the match are removed so the match can take a new
                // one. The first span reaching past either end of the match stops the loop and
                // leaves this match without a new span; spans removed before that stay removed.
                for (EmojiSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), EmojiSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    Object resource = entry.getValue();
                    // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing over text typed at its
                    // edges; a non-Integer value makes the cast throw ClassCastException.
                    spannable.setSpan(new EmojiSpan(context, (Integer) resource,
                                    size, size), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    /**
     * Same flow as addInputSmiles, but it matches bracketed text codes such as "[:D]" instead of
     * Unicode characters.
     */
    public static Spannable covertEmojiMessage(Context context, int size, CharSequence text) {
        Spannable spannable = spanFactory.newSpannable(text);
        convertEmojis(context, size, spannable);
        return spannable;
    }


    /**
     * Same span rules as addSmiles, reading emojiTextIconPatterns instead.
     */
    private static boolean convertEmojis(Context context, int size, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Object> entry : emojiTextIconPatterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                for (EmojiSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), EmojiSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    Object resource = entry.getValue();
                    spannable.setSpan(new EmojiSpan(context, (Integer) resource, size, size), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }


    /**
     * Builds the outgoing string: in a copy of the input, each Unicode emoji is replaced by its
     * text code, and toString drops all spans. For example, the surrogate pair for 0x1F600 becomes
     * "[:D]", so two chars grow to four.
     */
    public static String getSendEmojiMessage(Editable spanned) {

        // Works on a copy so the caller's Editable keeps its emoji characters.
        Editable editable = Editable.Factory.getInstance().newEditable(spanned);

        for (Map.Entry<Pattern, Object> entry : emojiTextPatterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(editable);
            while (matcher.find()) {
                Object resource = entry.getValue();
                editable.replace(matcher.start(), matcher
                        .end(), resource.toString());
                // replace shifts later offsets, so matching restarts on the edited text; the text
                // codes contain no emoji characters, so replaced spots are not matched again.
                matcher = entry.getKey().matcher(editable);
            }
        }
        return editable.toString();
    }

    /**
     * True if any iconPatterns key occurs anywhere inside key, not only when key equals it; the
     * break leaves only the inner loop, so the remaining patterns are still tried.
     */
    public static boolean containsKey(String key) {
        boolean b = false;
        for (Map.Entry<Pattern, Object> entry : iconPatterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(key);
            while (matcher.find()) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Counts iconPatterns entries: 26 from the static block plus one per addPattern call, because
     * identity keys never replace each other.
     */
    public static int getSmilesSize() {
        return iconPatterns.size();
    }
}
