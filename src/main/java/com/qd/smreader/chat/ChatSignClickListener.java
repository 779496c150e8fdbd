/*
 * Handles a sign click: lookers only get a toast, and other users post message 0 to the sign
 * handler when it exists.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

/**
 * 功能描述 签到点击，旁观者只提示
 */
final class ChatSignClickListener implements View.OnClickListener {
	final ChatRoomActivity activity;

	ChatSignClickListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onClick(final View v) {
		// Nothing happens unless AppUtils.checkFlag accepts this view's hashCode with 3000.
		if (AppUtils.checkFlag(v.hashCode(), 3000)) {
			if (activity.isLooker) {
				ToastUtils.showRes(R.string.chat_sign_looker);
			} else {
				if (activity.signHandler != null) {
					activity.signHandler.sendEmptyMessage(0);
				}
			}
		}
	}
}
