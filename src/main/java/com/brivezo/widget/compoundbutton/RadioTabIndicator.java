/*
 * Radio button drawn as a plain centred label: the constructor drops the check drawable and
 * centres the text, so only the text and the background show.
 */
package com.brivezo.widget.compoundbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * 标签样式的单选按钮: 不画选择框, 文字居中(如主页头部的好友数入口).
 */
public class RadioTabIndicator extends RadioButton {

    public RadioTabIndicator(Context context) {
        this(context, null);
    }

    public RadioTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }
}
