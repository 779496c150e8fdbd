/*
 * Runs the chat room's sign request in three stages: onSend shows the loading view and starts a
 * ChatJoinTask in the background, while onReply and onTimeout hide the loading view and toast any
 * String payload. onReply also drops the pending sign message from the activity's list.
 */
package com.qd.smreader.chat;

import com.qd.smreader.common.ToastUtils;

/**
 * 功能描述 签到请求回调
 */
final class ChatDataCallback implements ChatHandler.ChatHandlerCallback {
	final ChatRoomActivity activity;

	ChatDataCallback(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onSend(Object data) {
		if (activity.refreshGroup != null) {
			activity.refreshGroup.showLoadingView();
		}
		ChatJoinTask joinTask = new ChatJoinTask(this);
		joinTask.execute();
	}
	@Override
	public final void onReply(Object data) {
		if (activity.refreshGroup != null) {
			activity.refreshGroup.hideLoadingView();
		}
		if (data != null && data instanceof String) {
			ToastUtils.showLong((String) data);
		}
		// The sign message is removed only while it is still in the list, so a second reply
		// changes nothing and triggers no refresh.
		if (activity.messageList != null && activity.signMessage != null
				&& activity.messageList.contains(activity.signMessage)) {
			activity.messageList.remove(activity.signMessage);
			activity.refreshMessageList(true);
		}
	}
	@Override
	public final void onTimeout(Object data) {
		if (activity.refreshGroup != null) {
			activity.refreshGroup.hideLoadingView();
		}
		if (data != null && data instanceof String) {
			ToastUtils.showLong((String) data);
		}
	}
}
