/*
 * Holds a rebound SpringConfig built only through fromBouncinessAndSpeed; the field is
 * package-private so Spring can hand it to the library spring.
 */
package com.brivezo.anim.rebound.core;

/**
 * 弹簧参数, 基于 com.facebook.rebound.SpringConfig
 */
public class SpringConfig {

    final com.facebook.rebound.SpringConfig config;

    private SpringConfig(com.facebook.rebound.SpringConfig config) {
        this.config = config;
    }

    public static SpringConfig fromBouncinessAndSpeed(double bounciness, double speed) {
        return new SpringConfig(com.facebook.rebound.SpringConfig.fromBouncinessAndSpeed(bounciness, speed));
    }
}
