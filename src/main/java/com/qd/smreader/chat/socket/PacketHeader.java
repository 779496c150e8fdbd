/*
 * Mutable holder for a socket packet header and payload. Each field starts at a fixed default,
 * such as -1 for peerId, connectionId and checksum.
 */
package com.qd.smreader.chat.socket;

public final class PacketHeader {

	public int magicNumber = 171360048;

	public int flags = 0;

	public int sequence = 0;

	public byte type = 0;

	public byte subType = 0;

	public byte priority = 0;

	public byte reserved = 0;

	public int bodyLength = 0;

	public int offset = 0;

	public int peerId = -1;

	public int connectionId = -1;

	public int status = 0;

	public byte[] payload = null;

	public int key = 209165644;

	public int checksum = -1;

}
