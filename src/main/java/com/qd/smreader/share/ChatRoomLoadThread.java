package com.qd.smreader.share;

import com.qd.smreader.chat.socket.SocketManager;

/**
 * Runs the chat room request off the calling thread; ShareChatRoom must handle posting results to
 * the UI.
 */
final class ChatRoomLoadThread extends Thread {
    final ShareChatRoom chatRoom;

    ChatRoomLoadThread(ShareChatRoom chatRoom) {
        super();
        this.chatRoom = chatRoom;
    }

    @Override
    public final void run() {
        SocketManager.getInstance().requestOrReconnect();
    }
}
