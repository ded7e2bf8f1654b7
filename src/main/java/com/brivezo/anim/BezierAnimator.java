/*
 * Moves a view along a straight, quadratic or cubic Bézier path by animating its translation from
 * (0,0) to a given end offset. The constructor builds a ValueAnimator whose evaluator turns each
 * animated fraction into a point from the mode, end point and control points stored on this
 * object. The animator reports each frame back to this object, which writes the point into the
 * view's translation. Callers chain setDuration and setInterpolator, then call start.
 */
package com.brivezo.anim;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BezierAnimator implements ValueAnimator.AnimatorUpdateListener {

    public static final int MODE_BEZIER_LINE = 0;
    public static final int MODE_BEZIER_QUADRATIC = 1;
    public static final int MODE_BEZIER_CUBE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface BezierMode {}

    private View mTargetView;
    private int mode;
    private float endX;
    private float endY;
    private ValueAnimator animator;
    private PointF[] controlPoints;

    public BezierAnimator(View targetView, float endX, float endY, @BezierMode int mode, PointF... controlPoints){
        mTargetView = targetView;
        this.endX = endX;
        this.endY = endY;
        this.mode = mode;
        this.controlPoints = controlPoints;

        // The fields above must be assigned before the evaluator is created below, because its
        // constructor reads mode and controlPoints at that moment; the start and end points handed
        // to ofObject are ignored by the evaluator, which works from endX and endY.
        PointF startPointF = new PointF(0, 0);
        PointF endPointF = new PointF(endX, endY);
        animator = ValueAnimator.ofObject(new BezierEvaluator(), startPointF, endPointF);
        animator.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Translations are offsets from the view's layout position, so the path begins where the
        // view sits and ends endX, endY away from it.
        PointF pointF = (PointF) animation.getAnimatedValue();
        mTargetView.setTranslationX(pointF.x);
        mTargetView.setTranslationY(pointF.y);
    }

    public BezierAnimator setDuration(long duartion) {
        animator.setDuration(duartion);
        return this;
    }

    public BezierAnimator setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public void start() {
        animator.start();
    }

    private PointF linePoint(float t) {
        PointF pointF = new PointF();
        pointF.x = t * endX;
        pointF.y = t * endY;
        return pointF;
    }

    /**
     * Quadratic Bézier with the start fixed at the origin, so the (1-t)² term drops out. For end
     * (100,0), control (50,100), t = 0.5: x = 0.25·100 + 0.5·50 = 50, y = 0 + 0.5·100 = 50.
     */
    private PointF quadraticPoint(float t, PointF control) {
        PointF pointF = new PointF();
        float invert = 1.0f - t;
        pointF.x = t * t * endX + 2.0f * invert * t * control.x;
        pointF.y = t * t * endY + 2.0f * invert * t * control.y;
        return pointF;
    }

    /**
     * Cubic Bézier, again starting at the origin; at t = 0.5 the weights are 0.125 for the end and
     * 0.375 for each control point.
     */
    private PointF cubicPoint(float t, PointF control1, PointF control2) {
        PointF pointF = new PointF();
        float invert = 1.0f - t;
        pointF.x = t * t * t * endX + 3.0f * t * invert * invert * control1.x + 3.0f * t * t * invert
                * control2.x;
        pointF.y = t * t * t * endY + 3.0f * t * invert * invert * control1.y + 3.0f * t * t * invert
                * control2.y;
        return pointF;
    }

    class BezierEvaluator implements TypeEvaluator<PointF> {
        /**
         * Controls default to the origin. A quadratic mode missing its control point, or a cubic
         * mode given fewer than two, then moves in a straight line that is t² or t³ of the way
         * along at fraction t.
         */
        private PointF control1 = new PointF(0, 0);
        private PointF control2 = new PointF(0, 0);

        BezierEvaluator() {
            if (mode == MODE_BEZIER_QUADRATIC) {
                if (controlPoints != null && controlPoints.length >= 1) {
                    control1 = controlPoints[0];
                }
            } else if (mode == MODE_BEZIER_CUBE) {
                if (controlPoints != null && controlPoints.length >= 2) {
                    control1 = controlPoints[0];
                    control2 = controlPoints[1];
                }
            }
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            if (mode == MODE_BEZIER_LINE) {
                return linePoint(fraction);
            } else if (mode == MODE_BEZIER_QUADRATIC) {
                return quadraticPoint(fraction, control1);
            } else if (mode == MODE_BEZIER_CUBE) {
                return cubicPoint(fraction, control1, control2);
            } else {
                // An unrecognised mode keeps the view at its starting position for the whole
                // animation.
                return new PointF(0, 0);
            }
        }
    }
}
