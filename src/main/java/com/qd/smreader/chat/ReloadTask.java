/*
 * Background task that sends a text request for the current room id. When the send reports
 * failure, onPostExecute calls notifyMessageRemoved for that room on the main thread.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class ReloadTask extends AsyncTask<Void, Integer, Object> {

    final ReloadListener listener;

    ReloadTask(ReloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return SocketManager.getInstance().sendTextRequest(listener.activity.roomId);
    }

    @Override
    protected void onPostExecute(Object result) {
        final boolean sendSucceed = (Boolean) result;
        if (!sendSucceed) {
            listener.activity.notifyMessageRemoved(listener.activity.roomId);
        }
    }

}
