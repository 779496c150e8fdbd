/*
 * Background thread whose run sends a status request for the activity's bookName through the
 * shared SocketManager instance, away from the caller's thread.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.chat.socket.SocketManager;

final class ChatStatusThread extends Thread {
    final ViewerActivity activity;

    ChatStatusThread(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public final void run() {
        SocketManager.getInstance().sendStatusRequest(this.activity.bookName);
    }
}
