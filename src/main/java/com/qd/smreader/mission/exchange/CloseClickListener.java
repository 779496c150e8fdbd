/*
 * Closes ExchangeCashActivity when its back control is clicked.
 */
package com.qd.smreader.mission.exchange;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final ExchangeCashActivity activity;

	CloseClickListener(ExchangeCashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
