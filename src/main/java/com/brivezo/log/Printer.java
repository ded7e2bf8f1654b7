/*
 * Formats and writes log lines for Log. The level methods turn the message and arguments into text
 * with format, error adds a stack trace, and json pretty-prints JSON text. Everything ends in
 * println, which fills in the default tag and splits long text into pieces.
 */
package com.brivezo.log;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log 的输出器：格式化消息（有参数时才调用 String.format），并按级别写入 logcat。
 */
final class Printer {

    /** logcat 单条日志的长度上限，超出部分分段输出 */
    private static final int CHUNK_SIZE = 4000;

    /**
     * Spaces per nesting level when JSON is written out again.
     */
    private static final int JSON_INDENT = 4;

    void error(String tag, Throwable throwable, String msg, Object... args) {
        String message = format(msg, args);
        if (throwable != null) {
            // The stack trace starts on its own line after the message.
            message = message + "\n" + android.util.Log.getStackTraceString(throwable);
        }
        println(android.util.Log.ERROR, tag, message);
    }

    void warn(String tag, String msg, Object... args) {
        log(android.util.Log.WARN, tag, msg, args);
    }

    void info(String tag, String msg, Object... args) {
        log(android.util.Log.INFO, tag, msg, args);
    }

    void debug(String tag, String msg, Object... args) {
        log(android.util.Log.DEBUG, tag, msg, args);
    }

    void verbose(String tag, String msg, Object... args) {
        log(android.util.Log.VERBOSE, tag, msg, args);
    }

    void log(int level, String tag, String msg, Object... args) {
        println(level, tag, format(msg, args));
    }

    /**
     * 以缩进格式输出 JSON 字符串；不是 JSON 时原样输出
     */
    void json(String tag, String json) {
        if (TextUtils.isEmpty(json)) {
            // Null or empty input logs a fixed notice in place of the content.
            println(android.util.Log.DEBUG, tag, "Empty/Null json content");
            return;
        }

        // Trimming serves to detect the opening brace or bracket; text that starts with neither is
        // logged trimmed but otherwise unchanged.
        String message = json.trim();
        try {
            if (message.startsWith("{")) {
                message = new JSONObject(message).toString(JSON_INDENT);
            } else if (message.startsWith("[")) {
                message = new JSONArray(message).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // On a parse error the original, untrimmed text is logged.
            message = json;
        }
        println(android.util.Log.DEBUG, tag, message);
    }

    private static String format(String msg, Object... args) {
        // A null message prints the text null, so the call does not throw.
        if (msg == null) {
            return "null";
        }
        // Without arguments the message skips String.format, so a literal % in it is kept.
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            // For example, format("id=%d", 7) gives id=7, while a mismatch such as %d with a
            // string argument lands in the catch below.
            return String.format(msg, args);
        } catch (java.util.IllegalFormatException e) {
            // 消息本身含有 % 等字符时原样输出
            return msg;
        }
    }

    private static void println(int level, String tag, String message) {
        if (TextUtils.isEmpty(tag)) {
            // A null or empty tag falls back to Log's default tag.
            tag = Log.logTag;
        }
        int length = message.length();
        if (length <= CHUNK_SIZE) {
            android.util.Log.println(level, tag, message);
            return;
        }
        // Splits the message into separate logcat entries of at most 4000 characters each; a
        // 9000-character message prints as 4000, 4000 and 1000.
        for (int start = 0; start < length; start += CHUNK_SIZE) {
            android.util.Log.println(level, tag, message.substring(start, Math.min(length, start + CHUNK_SIZE)));
        }
    }
}
