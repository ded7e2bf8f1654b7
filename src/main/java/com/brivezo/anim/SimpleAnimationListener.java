/*
 * Gives every AnimationListener callback an empty body, so a subclass overrides only the events it
 * handles and the rest stay no-ops.
 */
package com.brivezo.anim;

import android.view.animation.Animation;

/**
 * 空实现的{@link Animation.AnimationListener}, 按需覆写其中的方法
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
