/*
 * An animation listener that, when the animation ends, clears the animation from the view it was
 * built with; the start and repeat events do nothing.
 */
package com.qd.smreader.menu.anim;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationClearListener implements Animation.AnimationListener {
	private View view;

	public AnimationClearListener(View view) {
		super();
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.clearAnimation();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
