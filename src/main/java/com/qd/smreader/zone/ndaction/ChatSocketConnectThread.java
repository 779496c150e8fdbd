/*
 * Background thread that asks the SocketManager singleton to send a code request to the stored
 * address and port, keeping that call off the caller's thread.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.chat.socket.SocketManager;

final class ChatSocketConnectThread extends Thread {
    final ChatNdAction action;
    final String       address;
    final int          port;

    ChatSocketConnectThread(ChatNdAction chatNdAction, String str, int i) {
        this.action = chatNdAction;
        this.address = str;
        this.port = i;
    }

    @Override
    public final void run() {
        SocketManager.getInstance().sendCodeRequest(this.address, this.port);
    }
}
