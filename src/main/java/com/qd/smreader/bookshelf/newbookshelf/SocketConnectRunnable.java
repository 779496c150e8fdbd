/*
 * When run, it asks the shared SocketManager to send a refresh request; the bookshelf reference is
 * not used.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import com.qd.smreader.chat.socket.SocketManager;

final class SocketConnectRunnable implements Runnable {
	final NewBookshelf bookshelf;

	SocketConnectRunnable(NewBookshelf newBookshelf) {
		bookshelf = newBookshelf;
	}

	@Override
	public void run() {
		SocketManager.getInstance().sendRefreshRequest();
	}
}
