package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.chat.data.ChatMessageData;

/**
 * Forwards a tap on a message's extra area to the reply listener, with code 10019.
 */
final class MessageExtClickListener implements View.OnClickListener {

	final ChatMessageData message;
	final ChatListAdapter adapter;

	MessageExtClickListener(ChatListAdapter paramChatListAdapter,
			ChatMessageData paramChatMessageData) {
		adapter = paramChatListAdapter;
		message = paramChatMessageData;
	}

	@Override
	public final void onClick(View view) {
		if (adapter.replyListener != null) {
			// Throws NumberFormatException if the ext info is null or not a decimal long.
			long l = Long.parseLong(message.getExtInfo());
			adapter.replyListener.onRedEnvelopeClick(l, 10019);
		}
	}

}
