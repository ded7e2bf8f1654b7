/*
 * Creates the app's spring animators on one lazily built Rebound SpringSystem, so every
 * PtrAnimator is stepped by the same system.
 */
package com.brivezo.ptr.animation;

import com.facebook.rebound.SpringSystem;

/**
 * 弹簧动画系统，所有PtrAnimator共用一个SpringSystem
 */
public final class AnimatorSystem {

    /**
     * Created on first use; the looper it drives runs on the main thread.
     */
    private static SpringSystem springSystem;

    private AnimatorSystem() {
    }

    public static PtrAnimator createAnimator() {
        // The null check has no locking, so createAnimator is expected to run on one thread only.
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }
        return new PtrAnimator(springSystem.createSpring());
    }
}
