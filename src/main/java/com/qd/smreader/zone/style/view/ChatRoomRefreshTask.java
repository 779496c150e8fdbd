/*
 * Runnable that asks the SocketManager singleton to send a status request for the layout's current
 * book id each time it runs.
 */
package com.qd.smreader.zone.style.view;

import com.qd.smreader.chat.socket.SocketManager;

final class ChatRoomRefreshTask implements Runnable {

    ChatRoomRefreshTask(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        SocketManager.getInstance().sendStatusRequest(layout.bookId);
    }

    final StyleLayout layout;
}
