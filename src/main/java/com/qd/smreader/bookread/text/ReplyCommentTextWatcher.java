/*
 * Keeps the send button enabled only while the content field is non-empty, as judged by
 * StringUtil.isEmpty.
 */
package com.qd.smreader.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreaderlib.util.StringUtil;

final class ReplyCommentTextWatcher implements TextWatcher {
	final ReplyCommentActivity replyActivity;

	ReplyCommentTextWatcher(ReplyCommentActivity activity) {
		replyActivity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		// Reads the field itself rather than the charsequence argument. This runs on every edit,
		// so deleting the last character disables tv_send again.
		boolean flag = StringUtil.isEmpty(((EditText)replyActivity.findViewById(R.id.editText_content)).getText().toString());
		replyActivity.findViewById(R.id.tv_send).setEnabled(!flag);
	}
}
