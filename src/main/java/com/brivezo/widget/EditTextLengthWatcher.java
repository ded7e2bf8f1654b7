/*
 * A TextWatcher that shows a short toast built from limitFormat whenever the text length is at or
 * above maxLength, then calls notifyInputTextChanged after every change. Subclasses override that
 * empty hook to react to edits. A null limitFormat turns the toast off.
 */
package com.brivezo.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.brivezo.util.ToastUtil;

/**
 * 输入长度监听：输入达到上限时提示，每次输入变化时回调notifyInputTextChanged
 */
public class EditTextLengthWatcher implements TextWatcher {

    private final Context mContext;
    private final int maxLength;
    /**
     * Format of the hint, with the limit as its first argument, e.g. "最多输入%1$s个字哦～".
     */
    private final String limitFormat;

    public EditTextLengthWatcher(Context context, int maxLength, String limitFormat) {
        this.mContext = context;
        this.maxLength = maxLength;
        this.limitFormat = limitFormat;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hint shows on the change that reaches the limit; a length filter stops further input.
        if (s.length() >= maxLength && limitFormat != null) {
            // maxLength is the format's only argument. Every change that leaves the length at or
            // above the limit shows the toast again.
            ToastUtil.showShort(mContext, String.format(limitFormat, maxLength));
        }
        notifyInputTextChanged();
    }

    /**
     * 输入内容变化
     */
    public void notifyInputTextChanged() {
    }
}
