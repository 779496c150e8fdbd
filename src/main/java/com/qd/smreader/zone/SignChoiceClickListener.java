/*
 * Sends a sign-in request for the tapped view, using the view's id as the chosen day index.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class SignChoiceClickListener implements View.OnClickListener {
	final SignChoiceActivity activity;

	SignChoiceClickListener(SignChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.hasSigned) {
			// Set before the request so further taps are ignored until a callback clears it.
			activity.hasSigned = true;
			activity.todayIndex = view.getId();
			activity.showWaiting(0);
			NdActionDispatcher.readUserDo(activity.hostActivity,
					activity.signActionUrl, "" + activity.todayIndex, null,
					new SignChoiceCallback(this));
		}
	}
}
