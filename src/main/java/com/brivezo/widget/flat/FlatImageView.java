/*
 * An ImageView whose flat look is managed by a FlatWidgetProxy built in every constructor with
 * false as the last argument. The public setters only forward to that proxy, and onFinishInflate
 * asks it to refresh.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlatImageView extends ImageView {

    /**
     * Assigned in every constructor, so no setter or onFinishInflate can reach it while it is
     * null.
     */
    private FlatWidgetProxy proxy;

    public FlatImageView(Context context) {
        super(context);
        proxy = new FlatWidgetProxy(this, context, null, 0, false);
    }

    public FlatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        proxy = new FlatWidgetProxy(this, context, attrs, 0, false);
    }

    public FlatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        proxy = new FlatWidgetProxy(this, context, attrs, defStyle, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Called after super.onFinishInflate so the proxy works on a view whose inflation is
        // complete.
        proxy.refresh();
    }

    public void setSelectorColors(int... colors) {
        proxy.setSelectorColors(colors);
    }

    public void setStrokeColors(int... colors) {
        proxy.setStrokeColors(colors);
    }

    public void setStroke(int stroke, int... colors) {
        proxy.setStroke(stroke, colors);
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
        proxy.setStrokeEnabled(strokeEnabled);
    }

    public void setCornerRadius(int radius) {
        proxy.setCornerRadius(radius);
    }


}
