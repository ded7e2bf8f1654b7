/*
 * Creates a circular reveal animation for a view that sits inside a reveal-capable parent. The
 * parent, as a RevealAnimator, is first given the centre, both radii and a weak reference to the
 * view. The animator is then built according to the API level. From Lollipop on, the platform
 * reveal animator is wrapped in SupportAnimatorLollipop. Earlier levels use an ObjectAnimator that
 * drives the parent's clip radius from the start radius to the end radius; it is wrapped in
 * SupportAnimatorPreL along with a listener that reports the finish to the parent.
 */
package com.brivezo.anim.circularreveal.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewAnimationUtils {

	public static final int SCALE_UP_DURATION = 500;

    private static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	@TargetApi(21)
	public static SupportAnimator createCircularReveal(View view, int cx, int cy,
	                                                   float startRadius, float endRadius) {
		// The parent must implement RevealAnimator; otherwise an IllegalArgumentException is
		// thrown before anything is attached.
		if (!(view.getParent() instanceof RevealAnimator)) {
			throw new IllegalArgumentException("View must be inside RevealFrameLayout or RevealLinearLayout.");
		}

		SupportAnimator supportAnimator;
		RevealAnimator revealFrame = (RevealAnimator) view.getParent();
		RevealAnimator.RevealInfo revealInfo = new RevealAnimator.RevealInfo((int) cx,
                (int) cy,
                startRadius,
                endRadius,
                new WeakReference<>(view));
		revealFrame.attachRevealInfo(revealInfo);

		if (isLollipopOrLater) {
			Animator animator = android.view.ViewAnimationUtils.createCircularReveal(view,
                    cx,
                    cy,
                    startRadius,
                    endRadius);
			supportAnimator = new SupportAnimatorLollipop(animator, revealFrame);
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(revealFrame,
                    RevealAnimator.CLIP_RADIUS,
                    startRadius,
                    endRadius);
			animator.addListener(createRevealFinishedListener(revealFrame));
			supportAnimator = new SupportAnimatorPreL(animator, revealFrame);
		}

		return supportAnimator;
	}

	private static Animator.AnimatorListener createRevealFinishedListener(RevealAnimator revealFrame) {
		// Picks the finish listener variant for API 18 and up, for API 14 to 17, or for anything
		// below 14.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // API 18
			return new RevealAnimator.RevealFinishedJellyBeanMr2(revealFrame);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // API 14
			return new RevealAnimator.RevealFinishedIceCreamSandwich(revealFrame);
		} else {
			return new RevealAnimator.RevealFinishedGingerbread(revealFrame);
		}
	}
}
