/*
 * Hides the soft keyboard for a view when that view loses focus; gaining focus does nothing here.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class ReplyCommentFocusListener implements View.OnFocusChangeListener {

	ReplyCommentFocusListener(ReplyCommentActivity activity) {
		replyActivity = activity;
	}

	final ReplyCommentActivity replyActivity;

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			AppUtils.hideSoftInputView(view);
		}
	}
}
