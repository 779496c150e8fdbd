/*
 * Background task that sends a timed request with the room id, the room type and the activity's
 * unsent message id. On failure, onPostExecute calls onRoomUpdated for the room on the main
 * thread.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class RoomListPullTask extends AsyncTask<Void, Integer, Object> {

    final RoomListPullListener listener;

    RoomListPullTask(RoomListPullListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return SocketManager.getInstance()
                .sendTimedCodeRequest(listener.activity.roomId, listener.activity.roomType, listener.activity.unsentMessageId);
    }

    @Override
    protected void onPostExecute(Object result) {
        final boolean sendSucceed = (Boolean) result;
        if (!sendSucceed) {
            listener.activity.onRoomUpdated(listener.activity.roomId);
        }
    }

}
