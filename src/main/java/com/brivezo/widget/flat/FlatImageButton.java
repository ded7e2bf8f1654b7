/*
 * An ImageButton whose flat look is managed by a FlatWidgetProxy built in every constructor, with
 * true as the last argument where FlatImageView passes false. The public setters only forward to
 * that proxy, and onFinishInflate asks it to refresh.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FlatImageButton extends ImageButton {
    /**
     * Assigned in every constructor, so the forwarding setters and onFinishInflate never see it
     * null.
     */
    private FlatWidgetProxy proxy;

    public FlatImageButton(Context context) {
        super(context);
        proxy = new FlatWidgetProxy(this, context, null, 0, true);
    }

    public FlatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        proxy = new FlatWidgetProxy(this, context, attrs, 0, true);
    }

    public FlatImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        proxy = new FlatWidgetProxy(this, context, attrs, defStyle, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Refresh runs only after the superclass has finished inflation, so the proxy sees the
        // fully built view.
        proxy.refresh();
    }

    public void setSelectorColors(int... colors) {
        proxy.setSelectorColors(colors);
    }

    public void setStrokeColors(int... colors) {
        proxy.setStrokeColors(colors);
    }

    /**
     * Width and colors go to the proxy in one call rather than through the two separate setters.
     */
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
