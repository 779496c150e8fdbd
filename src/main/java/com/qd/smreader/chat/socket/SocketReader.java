package com.qd.smreader.chat.socket;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Read loop for the connection. Each chunk goes to SocketManager.readPackets.
 */
final class SocketReader extends SocketManager.SocketThread
{
	final SocketManager socket;

	SocketReader(final SocketManager socket, final boolean sleep)
	{
		super(sleep);

		this.socket = socket;
	}

	@Override
	public final void readChunk(final byte[] buffer) throws IOException
	{
		// Does nothing unless the socket exists, is connected and is not closed.
		if (socket.socket != null && socket.socket.isConnected() && !socket.socket.isClosed())
		{
			// A new BufferedInputStream is made on every call, so bytes buffered but not yet used
			// by readPackets are lost between calls.
			final BufferedInputStream inputStream = new BufferedInputStream(socket.socket.getInputStream());

			socket.readPackets(inputStream, buffer);
		}
	}
}
