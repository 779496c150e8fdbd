/*
 * Runs the socket manager's synchronous request on a background thread. Back on the UI thread, it
 * has the room list activity show a connection error when the result is false.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

final class ConnectionCheckTask extends AsyncTask {
	final ChatRoomListActivity activity;

	ConnectionCheckTask(ChatRoomListActivity activity) {
		super();
		this.activity = activity;
	}

	protected final Object doInBackground(Object[] params) {
		return SocketManager.getInstance().sendSyncRequest();
	}

	protected final void onPostExecute(Object result) {
		if (!((Boolean) result).booleanValue())
			activity.showConnectionError();
	}
}
