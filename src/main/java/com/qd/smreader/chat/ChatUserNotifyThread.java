/*
 * Sends a status request for one user id over the shared socket on a background thread, passing
 * the id as a decimal string.
 */
package com.qd.smreader.chat;

import com.qd.smreader.chat.socket.SocketManager;

final class ChatUserNotifyThread extends Thread
{
	final ChatMoreCallback owner;
	final long userId;

	ChatUserNotifyThread(final ChatMoreCallback owner, final long userId) {
		this.owner = owner;
		this.userId = userId;
	}

	@Override
	public final void run() {
		SocketManager.getInstance().sendStatusRequest("" + this.userId);
	}
}
