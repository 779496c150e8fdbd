/*
 * Keeps the send button enabled only while the input box holds text, and checks again after every
 * edit.
 */
package com.qd.smreader.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 功能描述 输入为空时禁用发送按钮
 */
final class InputTextWatcher implements TextWatcher {
	final ChatRoomActivity activity;

	InputTextWatcher(ChatRoomActivity a) {
		this.activity = a;
	}
	/**
	 * Only afterTextChanged does any work; TextWatcher requires the other two callbacks, so they
	 * are left empty.
	 */
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}
	@Override
	public final void afterTextChanged(final Editable s) {
		if (activity.inputEdit != null && activity.sendButton != null) {
			// The check reads inputEdit instead of the Editable passed in. Empty or null text
			// disables the button.
			activity.sendButton.setEnabled(!TextUtils.isEmpty(activity.inputEdit.getText()));
		}
	}
}
