/*
 * Sends a uuid request over the chat socket, on its own thread, for the share screen's selected
 * room; a room must already be selected when the thread runs.
 */
package com.qd.smreader.share;

import com.qd.smreader.chat.socket.SocketManager;

final class ChatRoomJoinThread extends Thread {
    final ShareChatRoom.ShareClickListener loader;

    ChatRoomJoinThread(ShareChatRoom.ShareClickListener loader) {
        super();
        this.loader = loader;
    }

    @Override
    public final void run() {
        SocketManager.getInstance().sendUuidRequest(loader.shareChatRoom.selectedRoom.roomId);
    }
}
