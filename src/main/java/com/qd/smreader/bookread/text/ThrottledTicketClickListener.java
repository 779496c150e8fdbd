/*
 * Sends a ticket at most once per 5 seconds; a click within 5000 ms of the last accepted click is
 * ignored.
 */
package com.qd.smreader.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadManager;

final class ThrottledTicketClickListener implements View.OnClickListener {
	final TicketActivity activity;
	ThrottledTicketClickListener(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 5秒内只处理一次点击
		if (System.currentTimeMillis() - activity.lastSubmitTime >= 5000) {
			// The time is stored before the network check, so a click that finds no network still
			// starts a new 5-second wait.
			activity.lastSubmitTime = System.currentTimeMillis();
			if (DownloadManager.isNetworkAvailable()) {
				TicketActivity.sendTicket(activity);
			} else {
				ToastUtils.showResAtCenter(R.string.common_message_netConnectFail, Toast.LENGTH_SHORT);
			}
		}
	}
}
