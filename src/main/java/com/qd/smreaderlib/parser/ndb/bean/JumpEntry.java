package com.qd.smreaderlib.parser.ndb.bean;

import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.parser.ndb.InvalidFormatException;

import java.io.IOException;

public final class JumpEntry extends PositionedLayer implements Comparable {
	
	/*
	 * Jump type constants
	 */
	private static final byte JUMP_TYPE_PAGE      = 1;
	private static final byte JUMP_TYPE_REFERENCE = 2;
	private static final byte JUMP_TYPE_LINK      = 3;
	
	public short jumpIndex;

	public byte jumpType;

	public String jumpValue;

	public String jumpName;

	@Override
	public final int compareTo(final Object right) {
		final JumpEntry rightEntry = (JumpEntry) right;
		return sortKey() - rightEntry.sortKey();
	}

	@Override
	public final boolean readHeader(final ReadableFile reader, final int drmType,
			final boolean skipData) throws IOException {

		this.x = reader.readShort();
		this.y = reader.readShort();
		this.height = reader.readShort();
		this.width = reader.readShort();
		this.jumpType = reader.readByte();
		switch(jumpType) {
			case JUMP_TYPE_PAGE:
			case JUMP_TYPE_REFERENCE:
				this.jumpIndex = reader.readShort();
				break;

			case JUMP_TYPE_LINK:
				this.jumpValue = readString(reader, reader.readShort(), drmType);
				break;

			default:
				throw new InvalidFormatException("invalid jump type: " + jumpType);
		}
		// skip a trailing block whose length is given by a short
		reader.skipBytes(reader.readShort());
		return true;
	}

	@Override
	public final void skipBody(ReadableFile reader) throws IOException {
		// skip the position fields, then read the type
		reader.skipBytes(8);
		this.jumpType = reader.readByte();
		switch(jumpType) {
			case JUMP_TYPE_PAGE:
			case JUMP_TYPE_REFERENCE:
				reader.skipBytes(2);// jumpIndex
				break;

			case JUMP_TYPE_LINK:
				reader.skipBytes(reader.readShort());// short length
				break;

			default:
				throw new InvalidFormatException("invalid jump type: " + jumpType);
		}
		// skip a trailing block whose length is given by a short
		reader.skipBytes(reader.readShort());
	}

	@Override
	public final void release() {
		super.release();
		jumpValue = null;
		jumpName = null;
	}
	
	private int sortKey() {
		return (getY() << 16) + getX();
	}

	/**
	 * Returns the content of this layer in a readable format.
	 * 
	 * @return A <code>String</code> describing the contents of this layer.
	 */
	@Override
	public final String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append("[jumpIndex=");
		buffer.append(jumpIndex);
		buffer.append(",jumpType=");
		buffer.append(jumpType);
		buffer.append("]");
		return buffer.toString();
	}
}
