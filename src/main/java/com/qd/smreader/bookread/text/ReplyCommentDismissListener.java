/*
 * Dialog button listener that leaves the reply screen. It dismisses the dialog, hides the keyboard
 * on the root view and posts exit message 2 to finishHandler after 200 ms. This is the same exit
 * step as a successful send, but no result is set.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

import com.qd.smreader.util.AppUtils;

final class ReplyCommentDismissListener implements DialogInterface.OnClickListener {

	ReplyCommentDismissListener(ReplyCommentActivity activity) {
		replyActivity = activity;
	}

	final ReplyCommentActivity replyActivity;

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		AppUtils.hideSoftInputView(replyActivity.rootView);
		replyActivity.finishHandler.sendEmptyMessageDelayed(2, 200L);
	}
}
