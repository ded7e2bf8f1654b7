/*
 * Wraps fastjson parsing and field access so that failures are logged with printStackTrace and
 * become null or a zero-like value instead of an exception. The string parsers return null for
 * empty text or bad JSON, and the object and array accessors return null when the container is
 * null or the lookup fails. The scalar getters return "", 0 or false. parse accepts both raw JSON
 * text and already-parsed values, turning the latter back into text first.
 */
package com.brivezo.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 解析（fastjson）；解析失败时返回 null，取值失败时返回空值
 */
public final class ParseUtil {

    @Nullable
    public static JSONObject parseJSONObject(@Nullable String json) {
        // Empty or null text returns null without calling the parser; non-empty bad JSON is caught
        // below.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static JSONObject parseJSONObject(@Nullable JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        try {
            // Any exception from the lookup is logged and turned into null, so callers see the
            // same result as for a missing key.
            return jsonObject.getJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static JSONObject parseJSONObject(@Nullable JSONArray jsonArray, int index) {
        // The bounds check returns null for a bad index up front instead of relying on the caught
        // exception.
        if (jsonArray == null || index < 0 || index >= jsonArray.size()) {
            return null;
        }
        try {
            return jsonArray.getJSONObject(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static JSONArray parseJSONArray(@Nullable JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        try {
            return jsonObject.getJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 取出 key 对应的字符串并去掉首尾空格；没有该 key 或值为 null 时返回 ""
     */
    public static String parseString(@Nullable JSONObject jsonObject, String key) {
        if (jsonObject != null) {
            try {
                // getString turns a non-string value into its text, so a number 12 comes back as
                // "12".
                String value = jsonObject.getString(key);
                return value == null ? "" : value.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static int parseInt(@Nullable JSONObject jsonObject, String key) {
        if (jsonObject != null) {
            try {
                // A missing or unconvertible value ends as 0, so a 0 result cannot be told apart
                // from a real zero.
                return jsonObject.getIntValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static double parseDouble(@Nullable JSONObject jsonObject, String key) {
        if (jsonObject != null) {
            try {
                // Same rules as parseInt, giving 0.0 for a missing or unconvertible value.
                return jsonObject.getDoubleValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean parseBoolean(@Nullable JSONObject jsonObject, String key) {
        if (jsonObject != null) {
            try {
                // A missing value reads as false, the same as the fallback below.
                return jsonObject.getBooleanValue(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Nullable
    public static <T> T parseObject(@Nullable String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // fastjson maps the fields onto clazz; a mismatch that throws returns null, the same
            // as malformed text.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static <T> List<T> parseArray(@Nullable String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Expects a JSON array at the top level; any failure to read one ends as null.
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把 JSON 字符串或已解析的 JSON 值（JSONObject、JSONArray 等）转为 type 类型
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T parse(@Nullable Object data, Type type) {
        if (data == null) {
            return null;
        }
        try {
            if (data instanceof String) {
                // When a String is wanted, raw text is returned unchanged, so plain text that is
                // not JSON still comes back as is.
                if (type == String.class) {
                    return (T) data;
                }
                // type may be a generic type such as a parameterized List, because this overload
                // takes a reflect Type.
                return JSON.parseObject((String) data, type);
            }
            // Already-parsed values are written back to JSON text and parsed again into type, a
            // round trip that also turns a JSONObject into a typed bean.
            return JSON.parseObject(JSON.toJSONString(data), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
