package com.qd.smreader.chat.socket;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Read loop for the connection. Each chunk goes to SocketManager.readPackets.
 */
final class SocketReader extends SocketManager.SocketThread
{
	final SocketManager socket;

	private java.net.Socket connection;

	private BufferedInputStream inputStream;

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
			// One BufferedInputStream per connection, so bytes it buffered but readPackets has not used yet
			// are read by the next call.
			if (connection != socket.socket)
			{
				connection = socket.socket;
				inputStream = new BufferedInputStream(connection.getInputStream());
			}

			socket.readPackets(inputStream, buffer);
		}
	}
}
