/*
 * Background request for the room settings page. It sends one socket request keyed by the room and
 * reports the boolean result back to the page on the main thread.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class ChatMoreTask extends AsyncTask {
    final ChatMoreCallback owner;

    ChatMoreTask(ChatMoreCallback chatMoreCallback) {
        this.owner = chatMoreCallback;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        SocketManager socketManager = SocketManager.getInstance();
        // A joined room gets the text request with the key alone. A room not yet joined also sends
        // the page's join code.
        if (this.owner.activity.isJoined) {
            return Boolean.valueOf(socketManager.sendTextRequest(this.owner.activity.roomKey));
        }
        return Boolean.valueOf(socketManager.sendCodeRequest(this.owner.activity.roomKey, this.owner.activity.joinCode));
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        // The result is unboxed, so doInBackground must always return a non-null Boolean.
        if (!((Boolean) obj).booleanValue()) {
            this.owner.activity.onRequestFailed(this.owner.activity.roomKey);
            return;
        }
        // Success is reported only for the join case. A successful request while joined changes
        // nothing here.
        if (!this.owner.activity.isJoined) {
            this.owner.activity.onRequestSucceeded(this.owner.activity.roomKey);
        }
    }
}
