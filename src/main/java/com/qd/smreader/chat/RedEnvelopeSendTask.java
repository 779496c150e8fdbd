/*
 * Sends the userId, tag, content and state of one PendingSend as a typed room request, off the UI
 * thread.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;

import com.qd.smreader.chat.socket.SocketManager;

/**
 * 功能描述 后台发送红包请求
 */
final class RedEnvelopeSendTask extends AsyncTask {
	final RedEnvelopeCallback owner;
	final ChatRoomActivity.PendingSend message;

	RedEnvelopeSendTask(final RedEnvelopeCallback o, final ChatRoomActivity.PendingSend m) {
		this.owner = o;
		this.message = m;
	}
	@Override
	protected final Object doInBackground(final Object[] params) {
		return SocketManager.getInstance().sendTypedRoomRequest(this.message.userId, this.message.tag, this.message.content,
				this.message.state);
	}
	/**
	 * The result is unboxed and then thrown away, so nothing reacts to a false return, and a null
	 * return would throw.
	 */
	@Override
	protected final void onPostExecute(final Object data) {
		((Boolean) data).booleanValue();
	}
}
