/*
 * Supplies a fixed set of emoji for one picker category and a shared list built from it. DATA
 * holds the entries in display order: most are made from code points above the 16-bit range, and
 * the two at the ends of the middle and the tail are made from single chars. peopleList fills a
 * static list from DATA on its first call and then hands back that same list on every later call.
 */
package com.brivezo.lib.emojicon.emoji;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 表情图标
 */
public class People {
    
    /** 表情集合缓存 */
    private static ArrayList<Emojicon> cachedList = new ArrayList<>();

    /**
     * Order here is the order callers see. A code point such as 0x1F604 needs a surrogate pair,
     * which is why those entries use fromCodePoint, while the two entries that fit in one char use
     * fromChar.
     */
    public static final Emojicon[] DATA = new Emojicon[] {
        Emojicon.fromCodePoint(0x1F604),
        Emojicon.fromCodePoint(0x1F603),
        Emojicon.fromCodePoint(0x1F600),
        Emojicon.fromCodePoint(0x1F60A),
        Emojicon.fromChar('\u263A'),
        Emojicon.fromCodePoint(0x1F609),
        Emojicon.fromCodePoint(0x1F60D),
        Emojicon.fromCodePoint(0x1F618),
        Emojicon.fromCodePoint(0x1F61A),
        Emojicon.fromCodePoint(0x1F617),
        Emojicon.fromCodePoint(0x1F619),
        Emojicon.fromCodePoint(0x1F61C),
        Emojicon.fromCodePoint(0x1F61D),
        Emojicon.fromCodePoint(0x1F61B),
        Emojicon.fromCodePoint(0x1F633),
        Emojicon.fromCodePoint(0x1F601),
        Emojicon.fromCodePoint(0x1F614),
        Emojicon.fromCodePoint(0x1F60C),
        Emojicon.fromCodePoint(0x1F612),
        Emojicon.fromCodePoint(0x1F61E),
        Emojicon.fromCodePoint(0x1F623),
        Emojicon.fromCodePoint(0x1F622),
        Emojicon.fromCodePoint(0x1F602),
        Emojicon.fromCodePoint(0x1F62D),
        Emojicon.fromCodePoint(0x1F62A),
        Emojicon.fromCodePoint(0x1F625),
        Emojicon.fromCodePoint(0x1F630),
        Emojicon.fromCodePoint(0x1F605),
        Emojicon.fromCodePoint(0x1F613),
        Emojicon.fromCodePoint(0x1F629),
        Emojicon.fromCodePoint(0x1F62B),
        Emojicon.fromCodePoint(0x1F628),
        Emojicon.fromCodePoint(0x1F631),
        Emojicon.fromCodePoint(0x1F620),
        Emojicon.fromCodePoint(0x1F621),
        Emojicon.fromCodePoint(0x1F624),
        Emojicon.fromCodePoint(0x1F616),
        Emojicon.fromCodePoint(0x1F606),
        Emojicon.fromCodePoint(0x1F60B),
        Emojicon.fromCodePoint(0x1F637),
        Emojicon.fromCodePoint(0x1F60E),
        Emojicon.fromCodePoint(0x1F634),
        Emojicon.fromCodePoint(0x1F635),
        Emojicon.fromCodePoint(0x1F632),
        Emojicon.fromCodePoint(0x1F61F),
        Emojicon.fromCodePoint(0x1F626),
        Emojicon.fromCodePoint(0x1F627),
        Emojicon.fromCodePoint(0x1F608),
        Emojicon.fromCodePoint(0x1F47F),
        Emojicon.fromCodePoint(0x1F62E),
        Emojicon.fromCodePoint(0x1F62C),
        Emojicon.fromCodePoint(0x1F610),
        Emojicon.fromCodePoint(0x1F615),
        Emojicon.fromCodePoint(0x1F62F),
        Emojicon.fromCodePoint(0x1F636),
        Emojicon.fromCodePoint(0x1F607),
        Emojicon.fromCodePoint(0x1F60F),
        Emojicon.fromCodePoint(0x1F611),
        Emojicon.fromCodePoint(0x1F3A5),
        Emojicon.fromCodePoint(0x1F4A4),
        Emojicon.fromCodePoint(0x1F4B0),
        Emojicon.fromCodePoint(0x1F4B8),
        Emojicon.fromCodePoint(0x1F6B6),
        Emojicon.fromCodePoint(0x1F47B),
        Emojicon.fromCodePoint(0x1F48B),
        Emojicon.fromCodePoint(0x1F64F),
        Emojicon.fromCodePoint(0x1F232),
        Emojicon.fromCodePoint(0x1F339),
        Emojicon.fromCodePoint(0x1F381),
        Emojicon.fromCodePoint(0x1F382),
        Emojicon.fromCodePoint(0x1F436),
        Emojicon.fromCodePoint(0x1F440),
        Emojicon.fromCodePoint(0x1F525),
        Emojicon.fromChar('\u2764')
    };
    
    /**
     * Returns the one shared, mutable list rather than a copy, so any change a caller makes shows
     * up in every later call. Nothing here synchronizes the fill.
     */
    public static ArrayList<Emojicon> peopleList() {
        // Size zero triggers a fill, both on the first call and after any caller has cleared the
        // list. Adding to the list stops a cleared list from being refilled.
        if (cachedList.size() == 0) {
            cachedList.addAll(Arrays.asList(DATA));
        }
        return cachedList;
    }
}
