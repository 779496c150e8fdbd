/*
 * Sends the book share together with the user's message as a room request through the shared
 * socket manager, running on the thread started by the confirm click.
 */
package com.qd.smreader.common.widget.dialog;

import com.qd.smreader.chat.socket.SocketManager;

final class ShareBookRunnable implements Runnable {
    final ShareBookClickListener parent;
    final String message;

    ShareBookRunnable(ShareBookClickListener shareBookClickListener, String text) {
        parent = shareBookClickListener;
        message = text;
    }

    @Override
    public final void run() {
        SocketManager.getInstance().sendRoomRequest(parent.dialog.shareId, parent.dialog.shareUrl, parent.dialog.bookName, message);
    }
}
