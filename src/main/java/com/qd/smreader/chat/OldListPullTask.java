/*
 * Background task that sends the older-message request for the room, keyed by the activity's last
 * message id. If the send reports failure, onPostExecute calls notifyHistoryLoaded for that room
 * on the main thread.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class OldListPullTask extends AsyncTask<Void, Integer, Object> {

    final OldListPullListener listener;

    OldListPullTask(OldListPullListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return SocketManager.getInstance().sendKeyedRequest(listener.activity.roomId, listener.activity.lastMessageId);
    }

    @Override
    protected void onPostExecute(Object result) {
        final boolean sendSucceed = (Boolean) result;
        if (!sendSucceed) {
            listener.activity.notifyHistoryLoaded(listener.activity.roomId);
        }
    }

}
