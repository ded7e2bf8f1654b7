/*
 * Declares the resource helpers every adapter base offers, namely strings, formatted strings,
 * dimensions in pixels and colors, along with deprecated color aliases.
 */
package com.brivezo.ptr.adapter;

import android.content.res.ColorStateList;

/**
 * 通用Adapter接口
 */
interface IKAdapter {
    String string(int resId);

    String strings(int resId, Object... args);

    String strings(String resId, Object... args);

    int dimen2px(int resId);

    int color(int resId);

    ColorStateList colorStateList(int resId);

    @Deprecated
    int getColor(int resId);

    @Deprecated
    ColorStateList getColorStateList(int resId);
}
