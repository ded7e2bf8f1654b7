/*
 * A RelativeLayout that, in its constructor, adds rippleAmount circular child views centred in the
 * layout. All of them share one Paint and the strokeWidth field. It builds one AnimatorSet that
 * repeatedly scales each circle from 1 to the scale factor while fading it from opaque to
 * transparent. The start of each circle is staggered by duration / rippleAmount.
 * startRippleAnimation and stopRippleAnimation drive that set, guarded by the animationRunning
 * flag. In edit mode nothing is created.
 */
package com.brivezo.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.brivezo.core.R;

import java.util.ArrayList;

/**
 * 水波纹背景动画
 */
public class RippleBackground extends RelativeLayout {
    private static final int	defaultRippleAmount = 6; // 水波纹的个数
    private static final int	defaultDuration = 3000; //动画时长
    private static final float	defaultScale = 6.0f; //缩放基数
    private static final int	defaultType = 0;  // 波纹填充类型为填充
    private static final int	defaultColor = 0xFF0099CC;
    private static final int	defaultStrokeWidth = 2;
    private static final int	defaultRadius = 64;

    /**
     * 波纹线的宽度
     */
    private float strokeWidth;
    /**
     * Tracks only calls to start and stop, not the animator's own state.
     */
    private boolean animationRunning = false;

    /**
     * Kept so startRippleAnimation can make every circle visible; they start INVISIBLE.
     */
    private ArrayList<RippleView> rippleViews=new ArrayList<>();
    private AnimatorSet animatorSet;
    /**
     * Shared by every RippleView's onDraw, so all circles have the same colour and style.
     */
    private Paint paint;

    public RippleBackground(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // In a layout preview the attributes, paint, child circles and animators are not created.
        if (isInEditMode()){
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RippleBackground, defStyle, 0);
        int rippleColor = a.getColor(R.styleable.RippleBackground_rb_color, defaultColor);
        strokeWidth = a.getDimension(R.styleable.RippleBackground_rb_strokeWidth, defaultStrokeWidth);
        float radius = a.getDimension(R.styleable.RippleBackground_rb_radius, defaultRadius);
        int duration = a.getInt(R.styleable.RippleBackground_rb_duration, defaultDuration);
        int rippleAmount = a.getInt(R.styleable.RippleBackground_rb_rippleAmount, defaultRippleAmount);
        float scale = a.getFloat(R.styleable.RippleBackground_rb_scale, defaultScale);
        int type = a.getInt(R.styleable.RippleBackground_rb_type, defaultType);
        a.recycle();

        // Spaces the ripples evenly; with the defaults 3000 / 6 gives 500 ms, so circle i starts
        // after i * 500 ms. An rb_rippleAmount of 0 makes this integer division throw.
        int rippleDelay = duration / rippleAmount;

        paint = new Paint();
        paint.setAntiAlias(true);
        // 填充类型时 strokeWidth 置为0
        if (type == 0){
            // Fill type zeroes the stroke width so both the child size and the circle radius come
            // from the radius alone; the default radius 64 gives a 128 px square.
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(rippleColor);

        // Each circle's view is 2 * (strokeWidth + radius) square; for example, stroke 2 and
        // radius 64 give 132 px. One params object is shared by every child.
        LayoutParams rippleParams = new LayoutParams
                ((int) (2 * (strokeWidth + radius)), (int) (2 * (radius + strokeWidth)));
        rippleParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        //设置时长
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        ArrayList<Animator> animatorList = new ArrayList<>();

        for (int i = 0; i < rippleAmount; i++) {
            RippleView rippleView = new RippleView(getContext());
            addView(rippleView, rippleParams);
            rippleViews.add(rippleView);

            // X,Y的联动动画
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, scale);
            // The start delay applies only before the first run; repeats restart without delay, so
            // the stagger between circles persists.
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleXAnimator.setStartDelay(i * rippleDelay);
            scaleXAnimator.setDuration(duration);
            animatorList.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, scale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * rippleDelay);
            scaleYAnimator.setDuration(duration);
            animatorList.add(scaleYAnimator);

            // 透明度
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView,
                    "Alpha", 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * rippleDelay);
            alphaAnimator.setDuration(duration);
            animatorList.add(alphaAnimator);
        }

        // All animators start together; each circle's own start delay produces the offset.
        animatorSet.playTogether(animatorList);
    }

    /**
     * 开启水纹波动画
     */
    public void startRippleAnimation() {
        if (!isRippleAnimationRunning()) {
            for (RippleView rippleView : rippleViews) {
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }
    /**
     * 停止水纹波动画
     */
    public void stopRippleAnimation() {
        if (isRippleAnimationRunning()) {
            // Calls end() on the set; the circles are not hidden again here.
            animatorSet.end();
            animationRunning = false;
        }
    }
    /**
     * 动画是否已经开启
     * @return
     */
    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }

    class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Half of the shorter side is both the centre and the outer edge. Subtracting the
            // stroke width keeps a stroked ring inside the bounds: a 132 px view with stroke 2
            // draws radius 64 at (66, 66).
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        }
    }
}
