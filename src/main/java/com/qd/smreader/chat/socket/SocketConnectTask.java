/*
 * AsyncTask that runs SocketManager.connect() off the main thread and returns its result as the
 * task result.
 */
package com.qd.smreader.chat.socket;

import android.os.AsyncTask;

final class SocketConnectTask extends AsyncTask {
	final SocketManager socket;

	SocketConnectTask(final SocketManager socket) {
		this.socket = socket;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return socket.connect();
	}
}
