/*
 * Implements all four AnimatorListener callbacks, including cancel, as no-ops, so an anonymous
 * subclass overrides only the ones it cares about.
 */
package com.brivezo.anim;

import android.animation.Animator;

/**
 * 空实现的Animator.AnimatorListener，只需覆盖关心的回调
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
