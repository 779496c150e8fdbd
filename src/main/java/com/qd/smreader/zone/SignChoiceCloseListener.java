/*
 * Click listener that closes the sign-in choice activity by finishing it.
 */
package com.qd.smreader.zone;

import android.view.View;

final class SignChoiceCloseListener implements View.OnClickListener {
	private final SignChoiceActivity activity;

	SignChoiceCloseListener(SignChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
