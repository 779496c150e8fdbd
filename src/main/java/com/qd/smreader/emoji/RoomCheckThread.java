/*
 * Sends a socket request carrying the chat room id on its own thread, and records a statistics
 * event only if that request returns true.
 */
package com.qd.smreader.emoji;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.chat.socket.SocketManager;

final class RoomCheckThread extends Thread {
	
	final EmojiLayout layout;
	
	
	RoomCheckThread(EmojiLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public final void run() {
        // Requires layout's context to be a ChatRoomActivity; otherwise the cast fails inside this
        // thread.
        boolean isLog = SocketManager.getInstance().sendUuidRequest(((ChatRoomActivity) layout.context).getRoomId());
        if (isLog) {
            StatisticsHelper.recordEvent(layout.context, 30020, "\u804a\u5929\u5ba4\u2014\u9886\u798f\u5229");
        }
    }
	
}
