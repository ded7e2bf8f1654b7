/*
 * A Button whose background is a flat rounded shape built by a FlatWidgetProxy, with press
 * highlighting on by default because the constructors pass true. Each constructor hands its
 * arguments to the proxy, which reads the flat attributes, and onFinishInflate draws the
 * background. Each public setter forwards to the proxy, which rebuilds the background at once.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 扁平化按钮
 */
public class FlatButton extends Button {

    /**
     * Holds all flat state for this button; it is protected so subclasses can reach it.
     */
    protected FlatWidgetProxy mFlatProxy;

    public FlatButton(Context context) {
        super(context);
        mFlatProxy = new FlatWidgetProxy(this, context, null, 0, true);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlatProxy = new FlatWidgetProxy(this, context, attrs, 0, true);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFlatProxy = new FlatWidgetProxy(this, context, attrs, defStyleAttr, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructors only read attributes, so a button built in code has no flat background
        // until a setter is called.
        mFlatProxy.refresh();
    }

    public void setSelectorColors(int... colors) {
        mFlatProxy.setSelectorColors(colors);
    }

    public void setStrokeColors(int... colors) {
        mFlatProxy.setStrokeColors(colors);
    }

    public void setStroke(int width, int... colors) {
        mFlatProxy.setStroke(width, colors);
    }

    /**
     * 是否绘制边框
     * 
     * @param enable
     */
    public void setStrokeEnabled(boolean enable) {
        mFlatProxy.setStrokeEnabled(enable);
    }

    /**
     * 设置扁平化圆角半径
     * 
     * @param cornerRadius
     */
    public void setCornerRadius(int cornerRadius) {
        mFlatProxy.setCornerRadius(cornerRadius);
    }

    public void setStyle(int resid) {
        mFlatProxy.setStyle(resid);
        // The proxy reloads its flat attributes from this style resource, and then the text
        // appearance is taken from the same resource.
        setTextAppearance(getContext(), resid);
    }
}
