/*
 * Click handler for a message's extra area. It turns the message's extra info into a long id and
 * hands it, with code 10019, to the adapter's reply listener when one is set.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.chat.data.ChatMessageData;

final class MessageExtClickListener implements View.OnClickListener {

	final ChatMessageData message;
	final ChatListAdapter adapter;

	MessageExtClickListener(ChatListAdapter adapter,
			ChatMessageData message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public final void onClick(View view) {
		if (adapter.replyListener != null) {
			// getExtInfo must hold a decimal long, or parseLong throws.
			long redEnvelopeId = Long.parseLong(message.getExtInfo());
			adapter.replyListener.onRedEnvelopeClick(redEnvelopeId, 10019);
		}
	}

}
