/*
 * Send-button listener that starts the reply only when DownloadManager reports a network.
 * Otherwise it shows a connection-failure toast and sends nothing.
 */
package com.qd.smreader.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadManager;

final class ReplyCommentSendClickListener implements View.OnClickListener {

	ReplyCommentSendClickListener(ReplyCommentActivity activity) {
		replyActivity = activity;
	}

	final ReplyCommentActivity replyActivity;

	@Override
	public final void onClick(View view) {
		if (DownloadManager.isNetworkAvailable()) {
			ReplyCommentActivity.sendReply(replyActivity);
		} else {
			ToastUtils.showResAtCenter(R.string.common_message_netConnectFail, Toast.LENGTH_SHORT);
		}
	}
}
