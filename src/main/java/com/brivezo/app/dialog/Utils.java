/*
 * Turns an arbitrary object into display text for the dialogs.
 */
package com.brivezo.app.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * <p>获取不同类型对象的String格式描述
 */
final class Utils {

    /**
     * 获取处理后的文本内容
     *
     * @param context Context
     * @param object  Object
     * @return String
     */
    static String resolveText(@NonNull Context context, Object object) {
        String str;
        if (object == null) {
            str = "";
        } else if (object instanceof Integer) {
            try {
                // An Integer is treated as a string resource id. If the lookup throws, for example
                // for an id with no string, the number's digits are used instead, so 42 yields
                // "42".
                str = context.getResources().getString(Integer.parseInt(object.toString()));
            } catch (Exception e) {
                str = object.toString();
            }
        } else {
            str = object.toString();
        }
        return str;
    }
}
