/*
 * Runnable that AddShelfDownloadCallback starts on a new thread when the added book has a chat
 * room. It sends a text request for that room's id through the SocketManager singleton.
 */
package com.qd.smreader.bookshelf.processor;

import com.qd.smreader.chat.data.BookRoomData;
import com.qd.smreader.chat.socket.SocketManager;

final class RoomReportRunnable implements Runnable {

    private final AddShelfDownloadCallback parent;
    private final BookRoomData room;

    RoomReportRunnable(AddShelfDownloadCallback parent, BookRoomData room) {
        this.parent = parent;
        this.room = room;
    }

    @Override
    public final void run() {
        SocketManager.getInstance().sendTextRequest(room.roomId);
    }
}
