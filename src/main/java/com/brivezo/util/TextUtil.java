/*
 * String helpers for empty checks, resource lookup and formatting, trimming, URL tests, substring
 * extraction and URL encoding and decoding. Null input is mostly turned into "" rather than passed
 * on; urlEncode and decodeUTF8 are the exceptions and hand null back. The Context-based format
 * methods go through getString, so a null context or a failed lookup gives an empty template and
 * the result is "".
 */
package com.brivezo.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 字符串的相关操作
 */
public final class TextUtil {

    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * null 与 "" 都视为空
     */
    public static boolean isEmpty(@Nullable CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Never returns null: a null context and a failed lookup both give "".
     */
    public static String getString(@Nullable Context context, @StringRes int resId) {
        try {
            return context == null ? "" : context.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 用资源字符串作模板格式化；参数为 null 时以 "" 代替
     */
    public static String formatString(@Nullable Context context, @StringRes int resId, @Nullable Object arg) {
        if (context == null) {
            return "";
        }
        // A null arg becomes "", so a %s placeholder prints nothing rather than the text null.
        return formatStrings(getString(context, resId), arg == null ? "" : arg);
    }

    public static String formatString(@NonNull String template, @Nullable Object arg) {
        return formatStrings(template, arg == null ? "" : arg);
    }

    public static String formatStrings(@Nullable Context context, @StringRes int resId, Object... args) {
        if (context == null) {
            return "";
        }
        return formatStrings(getString(context, resId), args);
    }

    public static String formatStrings(@NonNull String template, Object... args) {
        // String.format uses the default locale. A template whose placeholders do not match the
        // args throws, and that exception is not caught here.
        return String.format(template, args);
    }

    /**
     * 去掉首尾空格，null 返回 ""
     */
    public static String trim(@Nullable String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * 是否是完整的 http/https 地址
     */
    public static boolean isFullUrl(@Nullable String url) {
        if (isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 截取 start 与 end 之间的字符串；end 为空或找不到时截到末尾，找不到 start 时返回 ""
     */
    public static String getSubString(@Nullable String text, @NonNull String start, @Nullable String end) {
        if (isEmpty(text)) {
            return "";
        }
        int from = text.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        // The end marker is searched for after the start marker. Example: text "a=1&b=2" with
        // start "a=" and end "&" gives from 2 and to 3, so the result is "1"; with end null the
        // result is "1&b=2".
        int to = isEmpty(end) ? -1 : text.indexOf(end, from);
        return to < 0 ? text.substring(from) : text.substring(from, to);
    }

    /**
     * URLEncoder 编码，null 返回 ""
     */
    public static String encode(@Nullable String text, @NonNull String encoding) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An unsupported encoding gives the input back unencoded.
        return text;
    }

    /**
     * 对字符串按照指定编码进行 URLEncode，空格编码为 %20，* 编码为 %2A
     */
    public static String urlEncode(@Nullable String text, @NonNull String encoding) {
        if (text == null) {
            return null;
        }
        // URLEncoder writes a space as + and leaves * as it is. A literal + is already %2B, so
        // only spaces turn into %20. Example: "a b*" becomes "a+b*", then "a%20b%2A".
        return encode(text, encoding).replace("+", "%20").replace("*", "%2A");
    }

    /**
     * 按 UTF-8 解码 URL 编码的字符串，解码失败时原样返回
     */
    public static String decodeUTF8(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            // Malformed % escapes make URLDecoder throw IllegalArgumentException, which is caught,
            // so the input comes back unchanged.
            return URLDecoder.decode(text, CHARSET_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
}
