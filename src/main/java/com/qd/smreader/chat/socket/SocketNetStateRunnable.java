/*
 * Runnable whose run method calls connect() on the SocketManager singleton instance.
 */
package com.qd.smreader.chat.socket;

final class SocketNetStateRunnable implements Runnable
{
	final SocketNetStateBroadcast broadcast;

	SocketNetStateRunnable(final SocketNetStateBroadcast broadcast)
	{
		this.broadcast = broadcast;
	}

	@Override
	public final void run()
	{
		SocketManager.getInstance().connect();
	}
}
