package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

/**
 * Checks the socket connection in the background and shows an error if the check fails.
 */
final class ConnectionCheckTask extends AsyncTask {
	final ChatRoomListActivity activity;

	ConnectionCheckTask(ChatRoomListActivity paramChatRoomListActivity) {
		super();
		activity = paramChatRoomListActivity;
	}

	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return SocketManager.getInstance().sendSyncRequest();
	}

	protected final void onPostExecute(Object paramObject) {
		// The unboxing throws if sendSyncRequest returned null.
		if (!((Boolean) paramObject).booleanValue())
			activity.showConnectionError();
	}
}
