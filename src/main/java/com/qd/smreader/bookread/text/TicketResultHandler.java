/*
 * Reports the result of a ticket submission. Message 0 is success and message 1 is failure, and a
 * non-empty String in obj replaces the default toast text. Success also hides the keyboard, sets
 * RESULT_OK and sends message 2 to errorHandler after 200 ms; FinishHandler maps code 2 to finish.
 */
package com.qd.smreader.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

final class TicketResultHandler extends Handler {
	final TicketActivity activity;
	TicketResultHandler(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The waiting indicator is hidden for every message, including codes this switch does not
		// handle.
		activity.hideWaiting();
		switch (msg.what) {
		case 0: {
			String message = null;
			if (msg.obj != null) {
				message = (String) msg.obj;
			}
			if (TextUtils.isEmpty(message)) {
				ToastUtils.showResAtCenter(R.string.ticket_successed, Toast.LENGTH_SHORT);
			} else {
				ToastUtils.showAtGravity(message, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
			AppUtils.hideSoftInputView(activity.mainView);
			// RESULT_OK is set before the delayed message 2, so the result is already in place
			// when that message is handled.
			activity.setResult(Activity.RESULT_OK);
			activity.errorHandler.sendEmptyMessageDelayed(2, 200);
			break;
		}
		case 1: {
			String message = null;
			if (msg.obj != null) {
				message = (String) msg.obj;
			}
			if (TextUtils.isEmpty(message)) {
				ToastUtils.showResAtCenter(R.string.ticket_failed, Toast.LENGTH_SHORT);
			} else {
				ToastUtils.showAtGravity(message, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
			break;
		}
		default:
			super.handleMessage(msg);
		}
	}
}
