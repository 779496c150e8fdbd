/*
 * Finishes the ticket activity when it receives message 2; any other message falls through to the
 * default Handler behaviour.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class FinishHandler extends Handler {
	final TicketActivity activity;
	FinishHandler(TicketActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				activity.finish();
				break;
			default:
				super.handleMessage(msg);
		}
	}
}
