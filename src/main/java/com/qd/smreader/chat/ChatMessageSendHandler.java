/*
 * Wraps a red envelope click in a PendingSend with a fresh random UUID and the current roomId,
 * then posts it as message 0 to the activity's red envelope handler.
 */
package com.qd.smreader.chat;

import android.os.Message;

import java.util.UUID;

/**
 * 功能描述 红包点击后交给处理器发送
 */
final class ChatMessageSendHandler implements ChatRoomActivity.RedEnvelopeClickListener {
	final ChatRoomActivity activity;

	ChatMessageSendHandler(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onRedEnvelopeClick(long id, int redEnvelopeType) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj =
				activity.new PendingSend(id, UUID.randomUUID().toString(), activity.roomId, redEnvelopeType);
		activity.redEnvelopeHandler.sendMessage(msg);
	}
}
