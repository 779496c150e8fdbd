/*
 * Runnable that calls connect() on the SocketManager singleton when run.
 */
package com.qd.smreader.chat.socket;

final class SocketStarter implements Runnable
{
	final SocketManager socket;

	SocketStarter(final SocketManager socket)
	{
		this.socket = socket;
	}

	@Override
	public final void run()
	{
		SocketManager.getInstance().connect();
	}
}
