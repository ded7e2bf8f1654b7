/*
 * A horizontal row whose children act as single-choice tabs. bindChildren makes this layout every
 * child's click listener, and each click becomes check with that child's index. check stores the
 * selection, recolours the children and marks them selected through updateChildren, then notifies
 * the listener. dispatchDraw paints a 3dp bar under the selected child after the children are
 * drawn. setIndicators keeps the selection across a rebuild unless it is now out of range.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.util.ResourceUtil;

/**
 * 横向的单选标签栏：每个子View是一个标签，点击选中，选中的标签下方画一条指示线。
 * 标签可以写在布局里，也可以用 {@link #setIndicators(CharSequence[])} 生成。
 * 选中项变化时（点击或 {@link #check(int)}）回调 {@link IOnCheckedChangListener}，默认选中第0项。
 */
public class RadioIndicatorLayout extends LinearLayout implements View.OnClickListener {

    private static final int COLOR_CHECKED = Color.rgb(0, 137, 208);
    private static final int COLOR_NORMAL = Color.rgb(62, 62, 62);

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An index into the children, 0 at first. If children are removed some other way, it can point
     * past the last child, and then no bar is drawn.
     */
    private int selection;
    private IOnCheckedChangListener mListener;

    public RadioIndicatorLayout(Context context) {
        this(context, null);
    }

    public RadioIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Clears the no-draw flag that ViewGroups set by default.
        setWillNotDraw(false);
        indicatorPaint.setColor(COLOR_CHECKED);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in the layout XML exist only once inflation finishes, so they are
        // bound here rather than in the constructor.
        bindChildren();
    }

    /** 用给定的文字重建全部标签 */
    public void setIndicators(CharSequence[] indicators) {
        removeAllViews();
        // Gives each generated tab 12dp of padding above and below.
        int padding = ResourceUtil.dp2px(getContext(), 12);
        for (CharSequence text : indicators) {
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, padding, 0, padding);
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // An old index past the new tab count falls back to 0 without notifying the listener; for
        // example, selection 3 with two labels becomes 0.
        if (selection >= indicators.length) selection = 0;
        bindChildren();
    }

    public void setIOnCheckedChangListener(IOnCheckedChangListener listener) {
        mListener = listener;
    }

    public int getSelection() {
        return selection;
    }

    /** 选中第index项；与当前选中项不同时回调监听 */
    public void check(int index) {
        // Ignores out-of-range indexes, including the -1 that indexOfChild returns for a view that
        // is not a child, and ignores the current tab, so the listener only hears real changes.
        if (index < 0 || index >= getChildCount() || index == selection) return;
        int old = selection;
        selection = index;
        updateChildren();
        if (mListener != null) mListener.onCheckedChange(old, index);
    }

    @Override
    public void onClick(View v) {
        check(indexOfChild(v));
    }

    private void bindChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        updateChildren();
    }

    private void updateChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selection);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selection ? COLOR_CHECKED : COLOR_NORMAL);
            }
        }
        // Redraws so the indicator bar moves to the new tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View checked = getChildAt(selection);
        if (checked != null) {
            // The bar spans the child's own left and right edges, over the bottom 3dp of this
            // layout.
            canvas.drawRect(checked.getLeft(), getHeight() - ResourceUtil.dp2px(getContext(), 3), checked.getRight(), getHeight(), indicatorPaint);
        }
    }

    public interface IOnCheckedChangListener {
        void onCheckedChange(int oldSelection, int newSelection);
    }
}
