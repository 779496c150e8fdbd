/*
 * Runnable that calls disconnect(false) on the SocketManager singleton when it runs.
 */
package com.qd.smreader;

import com.qd.smreader.chat.socket.SocketManager;

final class SocketDisconnectTask implements Runnable {
    final BaseActivity activity;
    SocketDisconnectTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SocketManager.getInstance().disconnect(false);
    }
}
