/*
 * Turns a pushed JSON object into a message and appends it to the activity's list when it belongs
 * to the current room, then refreshes the list.
 */
package com.qd.smreader.chat;

import com.qd.smreader.chat.data.ChatMessageData;

import org.json.JSONObject;

/**
 * 功能描述 收到推送消息后加入当前房间的消息列表（跳过重复的最后一条）
 */
final class ChatMessagePushListener implements ShareBookManager.ShareListener {
	final ChatRoomActivity activity;

	ChatMessagePushListener(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onResult(final Object data) {
		if (data instanceof JSONObject) {
			JSONObject json = (JSONObject) data;
			ChatMessageData message = activity.createLocalMessage("", 3, "");
			if (message != null) {
				message.parseData(json);
				if (message.roomId.equals(activity.roomId)) {
					// Only the last entry is compared by messageId, so a repeat of an older
					// message is still appended. An empty list always takes the message, and a
					// null list drops it.
					if (activity.messageList != null
							&& (activity.messageList.size() <= 0
							|| activity.messageList.get(activity.messageList.size()
									- 1).messageId != message.messageId)) {
						// messageList is known to be non-null here.
						activity.messageList.add(message);
						activity.refreshMessageList(true);
					}
				}
			}
		}
	}
}
