/*
 * Dialog button listener that holds the reply activity; its click handler performs no action of
 * its own.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

final class ReplyCommentCancelListener implements DialogInterface.OnClickListener {

	ReplyCommentCancelListener(ReplyCommentActivity activity) {
		replyActivity = activity;
	}

	final ReplyCommentActivity replyActivity;

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
