/*
 * Background task that sends a status request for the book id. It sets the activity's room-active
 * flag before the send and clears it again if the send fails.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class RoomJoinTask extends AsyncTask<Void, Integer, Object> {

    final RoomInfoListener listener;

    RoomJoinTask(RoomInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        listener.activity.bookRoomActive = true;
        final boolean sendSucceed = SocketManager.getInstance().sendStatusRequest(listener.activity.bookId);
        if (!sendSucceed) {
            listener.activity.bookRoomActive = false;
        }
        return sendSucceed;
    }

    @Override
    protected void onPostExecute(Object result) {
        final boolean sendSucceed = (Boolean) result;
        // A failed send also posts what=2 to the book room handler on the main thread, if that
        // handler exists.
        if (!sendSucceed && (listener.activity.bookRoomHandler != null)) {
            listener.activity.bookRoomHandler.sendEmptyMessage(2);
        }
    }

}
