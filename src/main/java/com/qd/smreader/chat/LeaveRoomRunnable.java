package com.qd.smreader.chat;

import com.qd.smreader.chat.socket.SocketManager;

/**
 * Tells the socket that the user left the room shown (request 10008), off the main thread.
 */
final class LeaveRoomRunnable implements Runnable {
    final ChatRoomActivity activity;

    LeaveRoomRunnable(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SocketManager.getInstance().sendQueryRequest(activity.roomId);
    }
}
