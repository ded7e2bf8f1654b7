/*
 * Wraps one rebound SpringSystem that can be built only through create; every Spring from
 * createSpring wraps a fresh library spring driven by that same system.
 */
package com.brivezo.anim.rebound;

import com.brivezo.anim.rebound.core.Spring;

/**
 * 弹簧动画系统, 基于 com.facebook.rebound.SpringSystem
 */
public class SpringSystem {

    private final com.facebook.rebound.SpringSystem mSystem;

    private SpringSystem(com.facebook.rebound.SpringSystem system) {
        mSystem = system;
    }

    public static SpringSystem create() {
        return new SpringSystem(com.facebook.rebound.SpringSystem.create());
    }

    public Spring createSpring() {
        return new Spring(mSystem.createSpring());
    }
}
