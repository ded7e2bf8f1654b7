/*
 * Wraps one list item view in a ViewGroup that can put either a sticky header view or a shadow
 * drawable strip on top of it. setViews swaps the children and drawable in place. onMeasure stacks
 * the header height (or the shadow height) on the content height, and onLayout places them top to
 * bottom, recording in contentOffset where the content begins. dispatchDraw paints the shadow over
 * the children only while no header is set, so header and shadow never show together.
 */
package com.brivezo.improver.lv.sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

class WrapperView extends ViewGroup {

    /**
     * The wrapped list item; setViews throws NullPointerException for null, so measure and layout
     * use it without checks once it is set.
     */
    View contentView;
    /**
     * Optional header laid out above contentView; while it is non-null the shadow is neither laid
     * out nor drawn.
     */
    View stickyHeader;
    Drawable shadowDrawable;

    /**
     * Y position where contentView starts, rewritten by every onLayout: the header height,
     * shadowHeight, or 0.
     */
    int contentOffset;
    int shadowHeight;

    public WrapperView(Context context) {
        super(context);
    }

    void setViews(View contentView, View stickyHeader, Drawable shadowDrawable , int shadowHeight) {

        if (contentView == null) {
            throw new NullPointerException("List view item must not be null.");
        }

        // Children are only replaced when a different instance is passed, so rebinding the same
        // item view leaves the hierarchy untouched.
        if (this.contentView != contentView) {
            removeView(this.contentView);

            this.contentView = contentView;

            ViewParent parent = contentView.getParent();
            // A view can belong to only one parent, so it is detached from a previous ViewGroup
            // first; otherwise addView throws IllegalStateException.
            if (parent != null && parent != this && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }

            addView(contentView);
        }

        if (this.stickyHeader != stickyHeader) {
            if (this.stickyHeader != null) {
                removeView(this.stickyHeader);
            }

            this.stickyHeader = stickyHeader;

            if (stickyHeader != null) {
                addView(stickyHeader);
            }
        }

        // shadowHeight is stored only together with a new drawable; passing the same drawable with
        // a different height keeps the old height.
        if (this.shadowDrawable != shadowDrawable) {
            this.shadowDrawable = shadowDrawable;
            this.shadowHeight = shadowHeight;
            this.invalidate();
        }
    }

    boolean hasStickyHeader() {
        return stickyHeader != null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The shadow is drawn after the children so it sits on top of the content. Below Honeycomb
        // the canvas is first clipped to the strip from 0 to shadowHeight.
        if (stickyHeader == null && shadowDrawable != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                canvas.clipRect(0, 0, getWidth(), shadowHeight);
            }
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        // Example: a header measured at 40px in a 160px wrapper gives header 0..40, content
        // 40..160 and contentOffset 40. Without a header, a 6px shadow puts the content at 6..160.
        if (stickyHeader != null) {
            int headerHeight = stickyHeader.getMeasuredHeight();
            stickyHeader.layout(0, 0, width, headerHeight);
            contentOffset = headerHeight;
            contentView.layout(0, headerHeight, width, height);
        } else {
            if (shadowDrawable != null) {
                shadowDrawable.setBounds(0, 0, width, shadowHeight);
                contentOffset = shadowHeight;
                contentView.layout(0, shadowHeight, width, height);
            } else {
                contentOffset = 0;
                contentView.layout(0, 0, width, height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode and forced on the children as
        // EXACTLY. The parent's height spec is ignored, and the height is the sum of the children.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height;
        if (stickyHeader != null) {
            // if stickyHeader is not gone(has height), it takes certain height, we should respect that
            LayoutParams layoutParams = stickyHeader.getLayoutParams();
            // Only a positive layout height is imposed. MATCH_PARENT, WRAP_CONTENT and missing
            // params all measure UNSPECIFIED, so the header takes its natural height.
            if (layoutParams != null && layoutParams.height > 0) {
                stickyHeader.measure(widthSpec,
                        MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
            } else {
                stickyHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            height = stickyHeader.getMeasuredHeight();
        } else {
            if (shadowDrawable != null) {
                height = shadowHeight;
            } else {
                height = 0;
            }
        }
        LayoutParams layoutParams = contentView.getLayoutParams();
        // The item follows the same rule. For example, a 40px header plus content with layout
        // height 120 gives a measured height of 160.
        if (layoutParams != null && layoutParams.height > 0) {
            contentView.measure(widthSpec,
                    MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
        } else {
            contentView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        height += contentView.getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

}
