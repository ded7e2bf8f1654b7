/*
 * Factory methods that each return a new, unstarted Animation for the caller to run on a view: two
 * pulsing scale effects, plus a show and a dismiss effect for a large user header image that
 * combine scaling with fading. Only the dismiss animation acts on a view itself, hiding the given
 * ImageView when it ends.
 */
package com.brivezo.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 动画辅助类
 */
public final class AnimationUtil {
	
    /**
     * Scales by up to 10% around a pivot at 80% of width and height; CycleInterpolator(1) follows
     * one sine wave, so over 800 ms the size swings from 1.0 up to 1.1, down to 0.9 and back to
     * 1.0.
     */
    public static Animation createSupportAnim(){
        ScaleAnimation sAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 
                Animation.RELATIVE_TO_SELF, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.8f
        );
        sAnimation.setDuration(800);
        sAnimation.setInterpolator(new CycleInterpolator(1));
        return sAnimation;
    }
    
    /**
     * Centered pulse of up to 20%; two cycles in 500 ms swing the size between 0.8 and 1.2 twice
     * before ending at normal size.
     */
    public static Animation createLikeUserAnim(){
        ScaleAnimation sAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        sAnimation.setDuration(500);
        sAnimation.setInterpolator(new CycleInterpolator(2));
        return sAnimation;
    }

    /**
     * 创建用户大头像显示动画
     */
    public static Animation createHeaderShowAnim(){
        // Grows from zero size to full size around the center while fading in from 20% opacity.
        AnimationSet sAnimationSet = new AnimationSet(true);
        AlphaAnimation sAlphaAnimation = new AlphaAnimation(0.2f ,1.0f);
        ScaleAnimation sAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        sAnimation.setDuration(300);
        sAnimation.setInterpolator(new AccelerateInterpolator());
        sAnimationSet.addAnimation(sAnimation);
        sAnimationSet.addAnimation(sAlphaAnimation);
        return sAnimationSet;
    }
    
    /**
     * 创建用户大头像消失动画
     */
    public static Animation createHeaderDismissAnim(final ImageView im){
        // Shrinks to 10% around the center while fading to 40% opacity, then hides the given view.
        AnimationSet sAnimationSet = new AnimationSet(true);
        AlphaAnimation sAlphaAnimation = new AlphaAnimation(1.0f ,0.4f);
        ScaleAnimation sAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, 
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        sAnimation.setDuration(200);
        sAnimation.setInterpolator(new AccelerateInterpolator());
        sAnimationSet.addAnimation(sAnimation);
        sAnimationSet.addAnimation(sAlphaAnimation);
        sAnimationSet.setAnimationListener(new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so the image also stops taking layout space once the
                // animation finishes.
                im.setVisibility(View.GONE);
            }
        });
        return sAnimationSet;
    }

}
