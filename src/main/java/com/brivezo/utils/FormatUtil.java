/*
 * Splits a code into four-character groups separated by spaces for display; null or empty input
 * gives an empty string.
 */
package com.brivezo.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public class FormatUtil {

    /**
     * 把验证码分割为每4位一段，用于页面显示
     */
    public static String formatTicketCode(@Nullable String code) {
        if (TextUtils.isEmpty(code))
            return "";
        String result = "";
        int i = 0;
        // The strict < leaves the last group without a trailing space: "ABCDEFGH" becomes "ABCD
        // EFGH".
        for (; i + 4 < code.length(); i += 4) {
            result += code.substring(i, i + 4) + " ";
        }
        result += code.substring(i, code.length());
        return result;
    }
}
