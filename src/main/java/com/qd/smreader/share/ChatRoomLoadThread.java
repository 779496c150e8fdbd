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
        // The page moves on (or closes when the chat socket is off) before the rooms are asked for.
        ShareChatRoom.advancePage(chatRoom);
        if (!chatRoom.isFinishing()) {
            SocketManager.getInstance().requestOrReconnect();
        }
    }
}
