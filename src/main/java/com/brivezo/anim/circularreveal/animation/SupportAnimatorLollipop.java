/*
 * Adapts a platform Animator to the SupportAnimator interface used by the circular reveal code.
 * The animator is held only through a weak reference, so each method fetches it first. Once it has
 * been collected, those methods do nothing or report that it is not running. Each platform
 * listener callback is forwarded to the matching no-argument method of the SupportAnimator
 * listener.
 */
package com.brivezo.anim.circularreveal.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class SupportAnimatorLollipop extends SupportAnimator {

	/**
	 * Weak, so this wrapper does not keep the animator alive; a caller that needs it to last must
	 * hold its own reference.
	 */
	WeakReference<Animator> animatorRef;

	SupportAnimatorLollipop(Animator animator, RevealAnimator revealAnimator) {
		super(revealAnimator);
		this.animatorRef = new WeakReference<>(animator);
	}

	@Override
	public boolean isNativeAnimator() {
		// Always true here, marking the wrapped object as a platform Animator, which get returns,
		// or null after collection.
		return true;
	}

	@Override
	public Object get() {
		return animatorRef.get();
	}

	@Override
	public void start() {
		Animator animator = animatorRef.get();
		if (animator != null) {
			animator.start();
		}
	}

	@Override
	public void setDuration(int duration) {
		Animator animator = animatorRef.get();
		if (animator != null) {
			animator.setDuration(duration);
		}
	}

	@Override
	public void setInterpolator(Interpolator interpolator) {
		Animator animator = animatorRef.get();
		if (animator != null) {
			animator.setInterpolator(interpolator);
		}
	}

	@Override
	public void addListener(final AnimatorListener listener) {
		Animator animator = animatorRef.get();
		if (animator != null) {
			if (listener == null) {
				// A null listener is passed straight through rather than wrapped.
				animator.addListener(null);
			} else {
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {
						listener.onAnimationStart();
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						listener.onAnimationEnd();
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						listener.onAnimationCancel();
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
						listener.onAnimationRepeat();
					}
				});
			}
		}
	}

	@Override
	public boolean isRunning() {
		Animator animator = animatorRef.get();
		// Reports false both when the animator has been collected and when it is idle.
		return animator != null && animator.isRunning();
	}

	@Override
	public void cancel() {
		Animator animator = animatorRef.get();
		if (animator != null) {
			animator.cancel();
		}
	}

	@Override
	public void end() {
		Animator animator = animatorRef.get();
		if (animator != null) {
			animator.end();
		}
	}

	@Override
	public void setupStartValues() {
		Animator animator = animatorRef.get();
		if (animator != null) {
			animator.setupStartValues();
		}
	}

	@Override
	public void setupEndValues() {
		Animator animator = animatorRef.get();
		if (animator != null) {
			animator.setupEndValues();
		}
	}
}
