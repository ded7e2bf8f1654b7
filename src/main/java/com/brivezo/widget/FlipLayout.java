/*
 * A FrameLayout that shows one of its first two children at a time and turns between them with a
 * two-stage Y rotation. Taps, setFlipped and onFinishInflate all end in showSide, which makes the
 * current side visible and the other invisible. flipped always holds the side being turned to and
 * is set as soon as a flip begins. flipping blocks taps until the second stage ends and onFlipEnd
 * is reported.
 */
package com.brivezo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可翻转的布局：第一个子View为正面，第二个子View为反面，点击时翻转。
 * <p>
 * A tap reports onClick(layout, isBack) with the side shown afterwards. With the animation
 * disabled the layout does not turn on a tap and only reports the click.
 */
public class FlipLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Each of the two stages lasts this long, so a whole flip takes 300 ms.
     */
    private static final long HALF_FLIP_DURATION = 150;

    private boolean flipped;
    private boolean enableAnim = true;
    private boolean flipping;
    private OnFlipListener onFlipListener;

    public interface OnFlipListener {
        void onClick(FlipLayout layout, boolean isBack);

        void onFlipStart(FlipLayout layout);

        void onFlipEnd(FlipLayout layout);
    }

    public FlipLayout(Context context) {
        super(context);
        init();
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML exist only from this point on, so this is the first place where the
        // hidden side can be set.
        showSide(flipped);
    }

    /**
     * 正面View
     */
    public View getOriginView() {
        return getChildAt(0);
    }

    /**
     * 反面View
     */
    public View getFlippedView() {
        return getChildAt(1);
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.onFlipListener = listener;
    }

    public void setFlipped(boolean flipped) {
        setFlipped(flipped, enableAnim);
    }

    public void setFlipped(boolean flipped, boolean animate) {
        if (this.flipped == flipped) {
            return;
        }
        this.flipped = flipped;
        // Without a window token the view is not attached, so the side is switched directly.
        if (animate && getWindowToken() != null) {
            startFlip(flipped);
        } else {
            // Clearing the listener before cancel keeps an interrupted flip's end callback from
            // swapping sides later. The rotation is reset to flat.
            animate().setListener(null).cancel();
            flipping = false;
            setRotationY(0);
            showSide(flipped);
        }
    }

    @Override
    public void onClick(View v) {
        if (flipping) {
            return;
        }
        if (enableAnim) {
            setFlipped(!flipped, true);
        }
        if (onFlipListener != null) {
            // flipped is read after setFlipped, so the listener gets the side being turned to.
            // With animation off it gets the unchanged side.
            onFlipListener.onClick(this, flipped);
        }
    }

    private void showSide(boolean back) {
        View origin = getOriginView();
        View reverse = getFlippedView();
        if (origin != null) {
            // INVISIBLE rather than GONE keeps both children measured, so the layout's size does
            // not change between sides.
            origin.setVisibility(back ? View.INVISIBLE : View.VISIBLE);
        }
        if (reverse != null) {
            reverse.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Turns the layout edge-on, swaps the sides, and turns it back to face the viewer.
     */
    private void startFlip(final boolean toBack) {
        flipping = true;
        if (onFlipListener != null) {
            onFlipListener.onFlipStart(this);
        }
        // Cancels any flip in progress and starts from flat, so an interrupted turn does not begin
        // at an odd angle.
        animate().setListener(null).cancel();
        setRotationY(0);
        animate().rotationY(toBack ? 90 : -90).setDuration(HALF_FLIP_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showSide(toBack);
                        // The new side starts edge-on from the opposite direction, e.g. 90 and
                        // then -90 to 0 when turning to the back, so the rotation keeps going the
                        // same way.
                        setRotationY(toBack ? -90 : 90);
                        animate().rotationY(0).setDuration(HALF_FLIP_DURATION)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        flipping = false;
                                        if (onFlipListener != null) {
                                            onFlipListener.onFlipEnd(FlipLayout.this);
                                        }
                                    }
                                });
                    }
                });
    }
}
