/*
 * View click listener that hands every click to the reply activity's handleExit, whichever view
 * was clicked.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

final class ReplyCommentClickListener implements View.OnClickListener {

	ReplyCommentClickListener(ReplyCommentActivity activity) {
		replyActivity = activity;
	}

	final ReplyCommentActivity replyActivity;

	@Override
	public final void onClick(View view) {
		replyActivity.handleExit();
	}
}
