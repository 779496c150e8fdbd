/*
 * Runnable that clears the pattern shown on CreateGesturePasswordActivity's lockPatternView when
 * it runs.
 */
package com.welreza.lockview;

final class HideFeedbackRunnable implements Runnable {
	final CreateGesturePasswordActivity activity;

	HideFeedbackRunnable(CreateGesturePasswordActivity Lockpatterns) {
		this.activity = Lockpatterns;
	}

	@Override
	public final void run() {
		this.activity.lockPatternView.clearPattern();
	}
}
