package com.brivezo.lib.face.pictures;

import android.text.TextUtils;

import com.brivezo.lib.face.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Different to traditional emojis, this class holds the whole pictures.
 * Every picture face is keyed by its name wrapped in the face marker, and the faces
 * are split into pages of at most 10 entries.
 */
public class PictureFace {

    /**
     * Wraps each picture face name at both ends. isPictureFace and getFaceDisplayText depend on
     * this marker.
     */
    private static final String FACE_MARKER = "㊣";

    private static final Map<String, Integer> FACE_DRAWABLES;

    /**
     * Array order is the display order on the pages. Each key must also be put into FACE_DRAWABLES
     * below, or getDrawableFromKey returns -1 for it.
     */
    private static final String[] XIAOKO_FACE_KEYS = new String[] {
            "㊣喜欢㊣"     , "㊣发怒㊣"     ,
            "㊣你好㊣"     , "㊣再见㊣"     ,
            "㊣害羞㊣"     , "㊣大哭㊣"     ,
            "㊣超人㊣"     , "㊣李小龙㊣"   ,
            "㊣赞㊣"       , "㊣尴尬㊣"     ,
            "㊣孤独㊣"     , "㊣看电影㊣"   ,
            "㊣雷㊣"       , "㊣嘻嘻㊣"     ,
            "㊣先走一步㊣" , "㊣晚安㊣"
    };

    /**
     * The same rules as the xiaoko keys apply here. Its 19 entries fill one full page and nine
     * cells of the next.
     */
    private static final String[] HOBBY_FACE_KEYS = new String[] {
            "㊣电影票㊣"    , "㊣牵手㊣"       ,
            "㊣拍手㊣"      , "㊣点赞㊣"       ,
            "㊣差评㊣"      , "㊣献吻㊣"       ,
            "㊣爱心㊣"      , "㊣咖啡㊣"       ,
            "㊣爆米花㊣"    , "㊣3D眼镜㊣"     ,
            "㊣Superman㊣"  , "㊣美国队长㊣"   ,
            "㊣礼物㊣"      , "㊣生日蛋糕㊣"   ,
            "㊣糖果㊣"      , "㊣冰淇淋㊣"     ,
            "㊣饮料㊣"      , "㊣心碎㊣"       ,
            "㊣大便㊣"
    };

    static {
        // Sized for the 35 keys of both sets (16 + 19).
        FACE_DRAWABLES = new HashMap<String, Integer>(40);

        // map keys to drawables
        FACE_DRAWABLES.put("㊣喜欢㊣" , R.drawable.xiaoko_love);
        FACE_DRAWABLES.put("㊣发怒㊣" , R.drawable.xiaoko_angry);
        FACE_DRAWABLES.put("㊣超人㊣" , R.drawable.xiaoko_superman);
        FACE_DRAWABLES.put("㊣大哭㊣" , R.drawable.xiaoko_cry);
        FACE_DRAWABLES.put("㊣尴尬㊣" , R.drawable.xiaoko_awkward);
        FACE_DRAWABLES.put("㊣孤独㊣" , R.drawable.xiaoko_lonely);
        FACE_DRAWABLES.put("㊣害羞㊣" , R.drawable.xiaoko_shy);
        FACE_DRAWABLES.put("㊣看电影㊣" , R.drawable.xiaoko_watchmovie);
        FACE_DRAWABLES.put("㊣雷㊣" , R.drawable.xiaoko_thunder);
        FACE_DRAWABLES.put("㊣李小龙㊣" , R.drawable.xiaoko_lee);
        FACE_DRAWABLES.put("㊣你好㊣" , R.drawable.xiaoko_hello);
        FACE_DRAWABLES.put("㊣晚安㊣" , R.drawable.xiaoko_goodnight);
        FACE_DRAWABLES.put("㊣嘻嘻㊣", R.drawable.xiaoko_laughing);
        FACE_DRAWABLES.put("㊣先走一步㊣", R.drawable.xiaoko_gofirst);
        FACE_DRAWABLES.put("㊣再见㊣" , R.drawable.xiaoko_bye);
        FACE_DRAWABLES.put("㊣赞㊣" , R.drawable.xiaoko_support);

        FACE_DRAWABLES.put("㊣3D眼镜㊣" , R.drawable.hobby_3dglass);
        FACE_DRAWABLES.put("㊣爱心㊣" , R.drawable.hobby_heart);
        FACE_DRAWABLES.put("㊣爆米花㊣" , R.drawable.hobby_popcorn);
        FACE_DRAWABLES.put("㊣冰淇淋㊣" , R.drawable.hobby_icecream);
        FACE_DRAWABLES.put("㊣差评㊣" , R.drawable.hobby_negative);
        FACE_DRAWABLES.put("㊣Superman㊣" , R.drawable.hobby_superman);
        FACE_DRAWABLES.put("㊣大便㊣" , R.drawable.hobby_faeces);
        FACE_DRAWABLES.put("㊣点赞㊣" , R.drawable.hobby_positive);
        FACE_DRAWABLES.put("㊣美国队长㊣" , R.drawable.hobby_shield);
        FACE_DRAWABLES.put("㊣咖啡㊣" , R.drawable.hobby_coffee);
        FACE_DRAWABLES.put("㊣拍手㊣" , R.drawable.hobby_claphands);
        FACE_DRAWABLES.put("㊣礼物㊣" , R.drawable.hobby_gift);
        FACE_DRAWABLES.put("㊣电影票㊣" , R.drawable.hobby_tickets);
        FACE_DRAWABLES.put("㊣生日蛋糕㊣", R.drawable.hobby_birthdaycake);
        FACE_DRAWABLES.put("㊣糖果㊣" , R.drawable.hobby_candy);
        FACE_DRAWABLES.put("㊣献吻㊣" , R.drawable.hobby_kiss);
        FACE_DRAWABLES.put("㊣心碎㊣" , R.drawable.hobby_brokenheart);
        FACE_DRAWABLES.put("㊣饮料㊣" , R.drawable.hobby_drink);
        FACE_DRAWABLES.put("㊣牵手㊣" , R.drawable.hobby_date);
    }

    /**
     * Total face pages.
     */
    private static final int[] PAGE_COUNTS = new int[3];
    static {
        /** Every page contains max 10 values. add more for last page. */
        int xiaoKoFacePageCount = XIAOKO_FACE_KEYS.length / 10 + 1;
        // With 16 and 19 keys, each set gets 2 pages (10 + 6 and 10 + 9), so there are 4 pages in
        // total.
        int hobbyFacePageCount  = HOBBY_FACE_KEYS.length / 10 + 1;
        /** Total pages. */
        PAGE_COUNTS[0] = xiaoKoFacePageCount + hobbyFacePageCount;
        // PAGE_COUNTS holds [total, xiaoko, hobby]. The getters below read these fixed indexes.
        PAGE_COUNTS[1] = xiaoKoFacePageCount;
        PAGE_COUNTS[2] = hobbyFacePageCount;
    }

    /**
     * Only the two ends are checked, and the name is not looked up. A true result does not mean a
     * drawable exists.
     */
    public static boolean isPictureFace(String key) {
        return !TextUtils.isEmpty(key) && key.startsWith(FACE_MARKER) && key.endsWith(FACE_MARKER);
    }

    public static String getFaceDisplayText(String key) {
        // Removes every marker, e.g. "㊣赞㊣" becomes "[赞]". A null key throws here.
        return "[" + key.replace(FACE_MARKER, "") + "]";
    }

    public static int getDrawableFromKey(String key) {
        // -1 stands for null, empty or unknown keys, since no drawable exists for them.
        return !TextUtils.isEmpty(key) && FACE_DRAWABLES.containsKey(key)
                ? FACE_DRAWABLES.get(key)
                : -1;
    }

    /**
     * Returns how many pages of xiaoko faces.
     * Every page contains max 10 emoji.
     */
    public static int xiaoKoPageCount() {
        return PAGE_COUNTS[1];
    }

    /**
     * Returns how many pages of hobby faces.
     * Every page contains max 10 emoji.
     */
    public static int hobbyPageCount() {
        return PAGE_COUNTS[2];
    }

    /**
     * Returns total pages of faces.
     *
     * @see #xiaoKoPageCount()
     * @see #hobbyPageCount()
     */
    public static int pageCount() {
        return PAGE_COUNTS[0];
    }

    /**
     * Returns the face keys of the given page.
     *
     * @param position
     *          The page index for picture faces. (start from 0)
     */
    public static List<String> subFaces(int position) {
        // Positions run over the xiaoko pages first, then the hobby pages. With 2 + 2 pages,
        // position 1 gives xiaoko keys 10 to 15 and position 3 gives hobby keys 10 to 18.
        int xiaoKo = PAGE_COUNTS[1];
        List<String> subFaces;
        if (position < xiaoKo) {
            int fromIndex = 10 * position;
            int toIndex = fromIndex + 10;
            // Clamping makes the last page short instead of running past the array.
            toIndex = toIndex >= XIAOKO_FACE_KEYS.length
                    ? XIAOKO_FACE_KEYS.length
                    : toIndex;
            // The result is a fixed-size view backed by the static key array, not a copy. A
            // position past the last page makes subList throw.
            subFaces = Arrays.asList(XIAOKO_FACE_KEYS).subList(fromIndex, toIndex);
        } else {
            // Shifts to a page index within the hobby set.
            position -= xiaoKo;
            int fromIndex = 10 * position;
            int toIndex = fromIndex + 10;
            toIndex = toIndex >= HOBBY_FACE_KEYS.length
                    ? HOBBY_FACE_KEYS.length
                    : toIndex;
            subFaces = Arrays.asList(HOBBY_FACE_KEYS).subList(fromIndex, toIndex);
        }

        return subFaces;
    }

    /**
     * Returns the whole count of face pages.
     *
     * @param position
     *          The page index of specified face page.
     * @see #getFacePageSelection(int)
     */
    public static int getFacePageCount(int position) {
        int pageCount;
        int xiaoKo = PAGE_COUNTS[1];
        // Any position past the xiaoko pages counts as hobby; there is no upper range check.
        if (position < xiaoKo) {
            pageCount = xiaoKo;
        } else {
            pageCount = PAGE_COUNTS[2];
        }

        return pageCount;
    }

    /**
     * Returns the selection index of specified face page.<br>
     * <i>Postion</i> regard xiaoko face pages as unified.<br>
     * if <i>position</i> is after all the xiaoko face pages, the selection is counted
     * from the first hobby face page.
     *
     * @param position
     *  The calculated face page number which starts from 0 (xiaoko faces) to finally, hobby faces.
     */
    public static int getFacePageSelection(int position) {
        int selection;
        int xiaoko = PAGE_COUNTS[1];
        // E.g. position 3 gives selection 1, which is the second hobby page.
        if (position < xiaoko) {
            selection = position;
        } else {
            selection = position - xiaoko;
        }

        return selection;
    }
}
