/*
 * Sends a uuid request for the menu's room id over the shared socket on a background thread,
 * keeping the network call off the UI thread.
 */
package com.qd.smreader.chat;

import com.qd.smreader.chat.socket.SocketManager;

final class RoomRequestThread extends Thread
{
	final ChatMenuListener listener;

	RoomRequestThread(final ChatMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		SocketManager.getInstance().sendUuidRequest(this.listener.activity.getRoomId());
	}
}
