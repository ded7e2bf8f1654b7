/*
 * Puts a small chainable API over one Rebound spring. The value runs from its current value toward
 * an end value, with motion set by Origami tension and friction. Listeners get the spring's
 * update, activate and rest events with this animator as the argument. A typical sequence is
 * setAnimatorConfig, addListener, setCurrentValue and then setEndValue to start the motion, with
 * destroy at the end.
 */
package com.brivezo.ptr.animation;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;

/**
 * 弹簧动画：数值从当前值按张力与摩擦力运动到目标值
 */
public class PtrAnimator {

    public interface AnimatorListener {
        void onAnimatorUpdate(PtrAnimator animation);

        void onAnimatorActivate(PtrAnimator animation);

        void onAnimatorRest(PtrAnimator animation);
    }

    private final Spring spring;

    /**
     * The constructor is package-private, so outside code gets instances from
     * AnimatorSystem.createAnimator with a spring from the shared system.
     */
    PtrAnimator(Spring spring) {
        this.spring = spring;
    }

    /**
     * Tension and friction use Origami units, as in the ptr_smooth_animator_* resources.
     */
    public PtrAnimator setAnimatorConfig(double tension, double friction) {
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
        return this;
    }

    public double getCurrentValue() {
        return spring.getCurrentValue();
    }

    public PtrAnimator setCurrentValue(double value) {
        // In Rebound this also moves the end value to the same point and stops the motion, so a
        // later setEndValue is what starts an animation.
        spring.setCurrentValue(value);
        return this;
    }

    public PtrAnimator setEndValue(double value) {
        spring.setEndValue(value);
        return this;
    }

    public boolean isAtRest() {
        return spring.isAtRest();
    }

    public void destroy() {
        // Rebound's destroy drops the spring's listeners and takes it out of the shared system.
        spring.destroy();
    }

    public PtrAnimator addListener(final AnimatorListener listener) {
        // Each call registers a new wrapper and keeps no reference to it, so a listener can only
        // be removed by destroy.
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring s) {
                listener.onAnimatorUpdate(PtrAnimator.this);
            }

            @Override
            public void onSpringActivate(Spring s) {
                listener.onAnimatorActivate(PtrAnimator.this);
            }

            @Override
            public void onSpringAtRest(Spring s) {
                listener.onAnimatorRest(PtrAnimator.this);
            }
        });
        return this;
    }
}
