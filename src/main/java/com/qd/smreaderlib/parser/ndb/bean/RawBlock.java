/*
 * Reads a layer made of four position shorts, a kind byte and an int-length payload that is kept
 * as raw bytes. readHeader records the payload offset and either skips the bytes or reads them
 * through loadOwn. releaseData drops the bytes, and a later loadOwn re-reads them from the saved
 * offset.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import com.qd.smreaderlib.html.ReadableFile;

import java.io.IOException;

public final class RawBlock extends PositionedLayer {
    private int dataLength;
    private byte kind;
    private byte[] data;
	@Override
	public final boolean readHeader(final ReadableFile reader, final int drmType,
			final boolean skipData) throws IOException {

		x = reader.readShort();
		y = reader.readShort();
		height = reader.readShort();
		width = reader.readShort();
		kind = reader.readByte();
		dataLength = reader.readInt();
		// Zero is accepted and gives an empty array; only a negative length is rejected.
		if(dataLength < 0) {
			throw new IOException("invalid raw block length: " + dataLength);
		}
		dataPosition = (int)reader.getPosition();
		if(skipData) {
			reader.skipBytes(dataLength);
		}
		else {
			loadOwn(reader);
		}

		return true;
	}
	
	@Override
	public final boolean loadOwn(final ReadableFile reader) throws IOException {
		// Loading is skipped while data is held, so repeat calls cost nothing until releaseData.
		if(data == null) {
			reader.seekTo(dataPosition);
	        this.data = new byte[dataLength];
	        reader.readInto(data);
		}
		return true;
	}

	@Override
	public final void skipBody(ReadableFile reader) throws IOException {
		// skip the position fields and the kind byte
		reader.skipBytes(9);
		// The int read here is the same dataLength field readHeader checks.
		reader.skipBytes(reader.readInt());
	}

	@Override
	public final void releaseData() {
		super.releaseData();
		data = null;
	}
}
