/*
 * On a click, hides the soft keyboard for the clicked view and, if errorHandler exists, sends it
 * message 2 after 200 ms; FinishHandler maps code 2 to finish.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class FinishDelayedClickListener implements View.OnClickListener {
	final TicketActivity activity;
	FinishDelayedClickListener(TicketActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		AppUtils.hideSoftInputView(v);
		if (activity.errorHandler != null) {
			activity.errorHandler.sendEmptyMessageDelayed(2, 200);
		}
	}
}
