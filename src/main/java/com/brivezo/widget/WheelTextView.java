/*
 * A centred row of text items built by setItems, each tagged with its index and listened to by
 * this view. selectIndex colours the chosen item and stores its index without notifying. onClick
 * does the same and then notifies, but only when a different item was picked.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;

/**
 * 横向排列的文字选项（如“图文”、“语音”），选中的一项高亮；点击一项即选中它并回调
 * {@link IOnWheelItemSelectedListener}。
 */
public class WheelTextView extends LinearLayout implements View.OnClickListener {

    public interface IOnWheelItemSelectedListener {
        void onWheelItemSelected(int position);
    }

    private IOnWheelItemSelectedListener listener;
    /**
     * -1 means no selection; setItems resets it and then selects item 0.
     */
    private int selectedIndex = -1;

    public WheelTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public WheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setItems(String[] items) {
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 12dp at the sides and 6dp at top and bottom; for example, density 2 gives 24 and 12
            // pixels.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setTag(i);
            item.setOnClickListener(this);
            addView(item);
        }
        // The reset matters for an empty list: selectIndex(0) then returns early, and the
        // selection stays at -1.
        selectedIndex = -1;
        selectIndex(0);
    }

    public void setIOnWheelItemSelectedListener(IOnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 选中一项（不回调）
     */
    public void selectIndex(int index) {
        // Out-of-range indexes, such as 0 on an empty row, change nothing.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        selectedIndex = index;
        // Every child is cast to TextView, which holds for rows built by setItems.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == index ? R.color.app_yellow_dark : R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in setItems gives the index without a search.
        int index = (Integer) v.getTag();
        if (index != selectedIndex) {
            selectIndex(index);
            if (listener != null) {
                listener.onWheelItemSelected(index);
            }
        }
    }
}
