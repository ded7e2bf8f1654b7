/*
 * Builds the view animations for a like effect, an order loading indicator and a panel that slides
 * in. createLikeAnimation only returns an AnimationSet for the caller to start. The other two
 * methods start property animators on the given view immediately.
 */
package com.brivezo.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;

public final class AnimCreator {

    public static AnimationSet createLikeAnimation() {
        ScaleAnimation scale = new ScaleAnimation(1, 1.6f, 1, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);

        AlphaAnimation alpha = new AlphaAnimation(1, 0.3f);
        alpha.setDuration(500);

        // The set shares one interpolator across its children; the scale grows to 1.6 times around
        // the centre while alpha falls to 0.3, both over 500 ms.
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(scale);
        animSet.addAnimation(alpha);
        return animSet;
    }

    public static void createOrderLoading(View view) {
        int pivotX = ResourceUtil.dimen2px(view.getContext(), R.dimen.dp60);
        // setPivotX()方法，设置的是View相对本身坐标系统的位置，或者说左上角为(0,0)，而设置translationX实际是移动相对父控件的位置，也就是移动左上角的位置
        view.setPivotX(-pivotX);
        AnimatorSet animSet = new AnimatorSet();

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 0.75f, 1f);
        ObjectAnimator animAlpha = ObjectAnimator.ofPropertyValuesHolder(view, alpha);
        animAlpha.setRepeatMode(ValueAnimator.RESTART);
        // With RESTART and Integer.MAX_VALUE repeats, the alpha pulse and the horizontal sweep
        // from -pivotX to +pivotX, both 2000 ms long, restart together on each repeat and so stay
        // in step.
        animAlpha.setRepeatCount(Integer.MAX_VALUE);
        animAlpha.setDuration(2000);

        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", -pivotX, pivotX);
        ObjectAnimator animTranslationX = ObjectAnimator.ofPropertyValuesHolder(view,
                translationX).setDuration(2000);
        animTranslationX.setRepeatMode(ValueAnimator.RESTART);
        animTranslationX.setRepeatCount(Integer.MAX_VALUE);

        animSet.playTogether(animAlpha, animTranslationX);
        animSet.start();
    }

    /**
     * 显示view，并从底边向上滑入
     */
    public static void createCinemaShowAnimator(View view) {
        view.setPivotY(view.getHeight());// 设置动画的中心点为底边

        view.setVisibility(View.VISIBLE);

        AnimatorSet animSet = new AnimatorSet();

        // The view starts one full height below its place and slides up to translation 0 over 800
        // ms; if it has not been laid out yet, getHeight is 0 and it simply appears.
        PropertyValuesHolder metroHeight = PropertyValuesHolder.ofFloat("translationY", view.getHeight(), 0.0f);
        ObjectAnimator animMetro = ObjectAnimator.ofPropertyValuesHolder(view, metroHeight)
                .setDuration(800);

        animSet.playTogether(animMetro);
        animSet.start();
    }
}
