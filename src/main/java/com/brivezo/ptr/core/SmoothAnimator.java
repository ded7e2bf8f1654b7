/*
 * Drives an integer range with a PtrAnimator that runs a normalized value from 0 to 1. Each update
 * maps the value to from + value * (to - from) and passes it to onValueUpdate. Tension and
 * friction come from integer resources.
 */
package com.brivezo.ptr.core;

import android.content.Context;

import com.brivezo.ptr.R;
import com.brivezo.ptr.animation.AnimatorSystem;
import com.brivezo.ptr.animation.PtrAnimator;

/**
 * 平滑动画控制类
 */
abstract class SmoothAnimator implements PtrAnimator.AnimatorListener {
    private final PtrAnimator animator;
    private final int mFrom;
    private final int mOffset;

    SmoothAnimator(Context context, int from, int to) {
        mFrom = from;
        mOffset = to - from;
        animator = AnimatorSystem.createAnimator();
        animator.addListener(this);
        animator.setAnimatorConfig(context.getResources().getInteger(R.integer.ptr_smooth_animator_tension),
                context.getResources().getInteger(R.integer.ptr_smooth_animator_friction));
    }

    @Override
    public void onAnimatorUpdate(PtrAnimator animation) {
        // Example: from 320 to 200 at value 0.5 gives 320 + 0.5 * (-120) = 260.
        double height = mFrom + (animation.getCurrentValue() * mOffset);
        onValueUpdate(height);
    }

    @Override
    public void onAnimatorActivate(PtrAnimator animation) {
        // ignore
    }

    @Override
    public void onAnimatorRest(PtrAnimator animation) {
        // ignore
    }

    void start() {
        // Setting the current value to 0 and the end value to 1 starts the motion.
        animator.setCurrentValue(0);
        animator.setEndValue(1);
    }

    boolean isRunning() {
        // Counts as running until the animator comes to rest.
        return !animator.isAtRest();
    }

    protected abstract void onValueUpdate(double value);

    void destory() {
        animator.destroy();
    }
}
