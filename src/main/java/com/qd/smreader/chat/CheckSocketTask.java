/*
 * Background step of the private chat flow. It marks the callback as waiting for a room and sends
 * the socket request for the helper's customer service user. A failed send becomes the helper's
 * join-failed message.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class CheckSocketTask extends AsyncTask {
    final PrivateChatCallback owner;

    CheckSocketTask(PrivateChatCallback privateChatCallback) {
        this.owner = privateChatCallback;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        // pending is set before the request, so a reply that arrives while the request is still in
        // flight is already accepted by PrivateChatCallback.onReply.
        this.owner.pending = true;
        return Boolean.valueOf(SocketManager.getInstance().sendUserRequest(this.owner.helper.customerServiceId));
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        if (!((Boolean) obj).booleanValue()) {
            this.owner.helper.notifyJoinFailed();
        }
    }
}
