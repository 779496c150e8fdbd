/*
 * Runnable that sends a text request for the given room's id over the shared socket manager when
 * it runs.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.chat.data.BookRoomData;
import com.qd.smreader.chat.socket.SocketManager;

final class RoomLeaveRunnable implements Runnable
{
    final AddShelfDownloadListener owner;
    final BookRoomData roomData;

    RoomLeaveRunnable(final AddShelfDownloadListener owner, final BookRoomData roomData) {
        this.owner = owner;
        this.roomData = roomData;
    }

    @Override
    public final void run() {
        // roomData must not be null; its roomId is read only when run() executes, not when the
        // runnable is built.
        SocketManager.getInstance().sendTextRequest(this.roomData.roomId);
    }
}
