/*
 * Forwards each setter to the wrapped rebound spring and returns this so calls can be chained;
 * listeners are adapted so they receive this wrapper, not the library object.
 */
package com.brivezo.anim.rebound.core;

/**
 * 一个弹簧, 基于 com.facebook.rebound.Spring
 */
public class Spring {

    private final com.facebook.rebound.Spring mSpring;

    public Spring(com.facebook.rebound.Spring spring) {
        mSpring = spring;
    }

    /**
     * Reads SpringConfig's package-private field, so only configs from fromBouncinessAndSpeed can
     * be passed.
     */
    public Spring setSpringConfig(SpringConfig config) {
        mSpring.setSpringConfig(config.config);
        return this;
    }

    public Spring setCurrentValue(double value) {
        mSpring.setCurrentValue(value);
        return this;
    }

    public double getCurrentValue() {
        return mSpring.getCurrentValue();
    }

    public Spring setEndValue(double value) {
        mSpring.setEndValue(value);
        return this;
    }

    public Spring addListener(final SimpleSpringListener listener) {
        mSpring.addListener(new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                // Passes Spring.this, so the listener sees the wrapper rather than the library
                // spring it was called with.
                listener.onSpringUpdate(Spring.this);
            }
        });
        return this;
    }
}
