/*
 * Parses numeric text leniently and formats doubles as short strings. The parse methods fall back
 * from integer to double parsing and finally to 0, so null, blank or malformed input never throws.
 * Every format2Integer overload ends in the double-and-scale version, which rounds half up and
 * drops trailing zeros.
 */
package com.brivezo.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字的解析与格式化；解析失败时返回 0
 */
public final class NumberUtil {

    public static int parseInt(@Nullable String value) {
        try {
            // Null or blank text fails here and again in parseDouble, ending at 0. Text such as
            // "12.0" falls through and is truncated toward zero, so "-3.7" gives -3. Out-of-range
            // text such as "3000000000" parses as a double, and the cast clamps it to
            // Integer.MAX_VALUE.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            // 可能是 "12.0" 这样的小数
            return (int) parseDouble(value);
        }
    }

    public static long parseLong(@Nullable String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            // Same fallback as parseInt: a fraction such as "2.9" is truncated to 2.
            return (long) parseDouble(value);
        }
    }

    public static double parseDouble(@Nullable String value) {
        try {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN", which come back as
            // 1000.0 and NaN, not 0.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 转为 double；像版本号 "3.2.1" 这样有多个点的，只保留第一个点，得到 3.21
     */
    public static double convert2Double(@Nullable String value) {
        if (value == null) {
            return 0;
        }
        StringBuilder builder = new StringBuilder();
        boolean hasPoint = false;
        // Anything other than digits, the first point and a minus before any digit is dropped:
        // "3.2.1" becomes "3.21", "v-5" becomes "-5" and "1-2" becomes "12". Text with no digits
        // leaves an empty string, which parseDouble turns into 0.
        for (char c : value.trim().toCharArray()) {
            if (c >= '0' && c <= '9') {
                builder.append(c);
            } else if (c == '.' && !hasPoint) {
                hasPoint = true;
                builder.append(c);
            } else if (c == '-' && builder.length() == 0) {
                builder.append(c);
            }
        }
        return parseDouble(builder.toString());
    }

    /**
     * 整数去掉小数部分，否则最多保留两位小数：35.0 -> "35"，35.50 -> "35.5"
     */
    public static String format2Integer(double value) {
        return format2Integer(value, 2);
    }

    public static String format2Integer(@Nullable String value) {
        return format2Integer(parseDouble(value), 2);
    }

    public static String format2Integer(@Nullable String value, int scale) {
        return format2Integer(parseDouble(value), scale);
    }

    /**
     * 最多保留 scale 位小数（四舍五入），并去掉末尾的 0
     */
    public static String format2Integer(double value, int scale) {
        // NaN and infinity have no BigDecimal form, so they return "0" before the constructor
        // could throw.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        // Going through Double.toString keeps the short decimal form, so 2.675 is rounded from
        // "2.675" to 2.68 rather than from its exact binary value, which would round to 2.67. A
        // negative scale is treated as 0.
        BigDecimal decimal = new BigDecimal(Double.toString(value))
                .setScale(Math.max(scale, 0), RoundingMode.HALF_UP)
                .stripTrailingZeros();
        // Values that round to zero, such as 0.004 at scale 2, return "0" directly rather than
        // depending on how stripTrailingZeros treats a zero.
        if (decimal.signum() == 0) {
            return "0";
        }
        // toPlainString keeps whole numbers out of exponent form: 100.0 strips to 1E+2 but prints
        // as "100".
        return decimal.toPlainString();
    }

    /**
     * 按 DecimalFormat 的 pattern 格式化，如 ("0.00") 3.1 -> "3.10"
     */
    public static String formatDouble(double value, @NonNull String pattern) {
        // A new DecimalFormat uses the default locale's symbols and HALF_EVEN rounding, so the
        // decimal separator may not be a point.
        return new DecimalFormat(pattern).format(value);
    }
}
