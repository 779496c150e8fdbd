/*
 * Sends the room request for the activity's roomId and roomType off the UI thread, and on the UI
 * thread reports a false result through notifySignError.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

/**
 * 功能描述 后台发送房间请求，失败时提示
 */
final class ChatJoinTask extends AsyncTask {
	final ChatDataCallback owner;

	ChatJoinTask(ChatDataCallback o) {
		this.owner = o;
	}
	@Override
	protected final Object doInBackground(final Object[] params) {
		return SocketManager.getInstance().sendTypedRequest(owner.activity.roomId, owner.activity.roomType);
	}
	@Override
	protected final void onPostExecute(final Object data) {
		// The cast assumes the background call returned a non-null Boolean.
		boolean ret = ((Boolean) data);
		if (!ret) {
			owner.activity.notifySignError();
		}
	}
}
