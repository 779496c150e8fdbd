/*
 * Sends one report over the socket off the UI thread. It combines the user and message ids
 * captured on confirm with the room id, room type and report type read from the adapter when it
 * runs.
 */
package com.qd.smreader.chat;

import com.qd.smreader.chat.socket.SocketManager;

final class ReportRunnable implements Runnable {

	final long messageId;
	final long userId;
	final ReportConfirmListener confirmListener;

	ReportRunnable(ReportConfirmListener confirmListener,
             long userId, long messageId) {
		this.confirmListener = confirmListener;
		this.userId = userId;
		this.messageId = messageId;
    }

	public final void run() {
        SocketManager
                .getInstance()
                .sendRangeRequest(confirmListener.reportListener.adapter.roomId, confirmListener.reportListener.adapter.roomType, userId, messageId, confirmListener.reportListener.adapter.reportType);
    }
}
