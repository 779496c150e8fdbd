/*
 * Handles the result of the ticket-info load: message 0 builds the main view, and message 1 shows
 * a network error toast. The waiting indicator is hidden first, and any exception, including one
 * raised while building the view, is only logged.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.Logger;

final class TicketStatusHandler extends Handler {
	final TicketActivity activity;
	TicketStatusHandler(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			activity.hideWaiting();
			switch (msg.what) {
    			case 0:
    				TicketActivity.initMainView(activity);
    				break;
    			case 1:
    				ToastUtils.showResAtCenter(R.string.network_error, Toast.LENGTH_SHORT);
    				break;
    			default:
    				super.handleMessage(msg);
			}
		} catch (Exception e) {
			Logger.debug(e);
		}
	}
}
