/*
 * Click handler that forwards each click to the owning CreateGesturePasswordActivity's goBack
 * method.
 */
package com.welreza.lockview;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final CreateGesturePasswordActivity activity;

	RetryClickListener(CreateGesturePasswordActivity Lockpatterns) {
		this.activity = Lockpatterns;
	}

	@Override
	public final void onClick(View view) {
		this.activity.goBack();
	}
}
