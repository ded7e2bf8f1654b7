/*
 * Adds no behaviour of its own to AppCompatCheckBox. The three constructors pass straight through,
 * so the view can be created in code or inflated from layout XML, with or without a default style
 * attribute.
 */
package com.brivezo.widget.material;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Material风格的复选框
 */
public class MaterialCheckBox extends AppCompatCheckBox {

    public MaterialCheckBox(Context context) {
        super(context);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
