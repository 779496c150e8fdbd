/*
 * On click, hides the new-message bar and then scrolls the chat to the reply message through the
 * activity.
 */
package com.qd.smreader.chat;

import android.view.View;

/**
 * 功能描述 关闭新消息条
 */
final class ChatRoomCloseClickListener implements View.OnClickListener {
	final ChatRoomActivity activity;

	ChatRoomCloseClickListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onClick(final View v) {
		activity.newMessageLayout.setVisibility(View.GONE);
		activity.scrollToReplyMessage();
	}
}
