/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served on Maven Central): a
 * one-column option picker. It shows as a dialog at the bottom of the window: a title bar with
 * cancel and submit, and a wheel (android.widget.NumberPicker) of the options. Submit hands the
 * chosen index to the listener and closes; cancel closes.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    /** options2 and options3 are the indexes of the second and third columns; always 0 here. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int contentTextSize = 18;
        private float lineSpacingMultiplier = 1.6f;
        private int titleBgColor = Color.rgb(0xF5, 0xF5, 0xF5);
        private int submitColor = Color.rgb(0x05, 0x7D, 0xFF);
        private int cancelColor = Color.rgb(0x05, 0x7D, 0xFF);

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Text size of the options, in sp. */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Dialog dialog;
    private final NumberPicker wheel;
    private final OnOptionsSelectListener listener;
    private List<String> options = new ArrayList<String>();

    private OptionsPickerView(Builder builder) {
        Context context = builder.context;
        listener = builder.listener;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(builder.titleBgColor);
        final Button cancel = titleButton(context, android.R.string.cancel, builder.cancelColor);
        final Button submit = titleButton(context, android.R.string.ok, builder.submitColor);
        View gap = new View(context);
        titleBar.addView(cancel);
        titleBar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        titleBar.addView(submit);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * density)));

        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // NumberPicker has setTextSize only from API 29, so below that the content text size only
        // sets the wheel's height here, while the library's own wheel always draws its options at
        // that size.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        // Here the line spacing multiplier only scales this height, while the library's wheel uses
        // it for the spacing between its options.
        int wheelHeight = (int) (3 * builder.contentTextSize * builder.lineSpacingMultiplier
                * context.getResources().getDisplayMetrics().scaledDensity);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(wheelHeight, (int) (120 * density))));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null && !options.isEmpty()) {
                    listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
                }
            }
        });
    }

    private static Button titleButton(Context context, int textId, int color) {
        Button button = new Button(context);
        button.setText(textId);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    public void setPicker(List<String> options) {
        this.options = options != null ? new ArrayList<String>(options) : new ArrayList<String>();
        // The displayed values must be set while the range fits both the old and the new list.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, this.options.size() - 1));
        wheel.setDisplayedValues(this.options.isEmpty() ? null : this.options.toArray(new String[0]));
    }

    /** Preselects the option at this index (kept within the options). */
    public void setSelectOptions(int option1) {
        wheel.setValue(Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), option1)));
    }

    public void show() {
        dialog.show();
    }
}
