package com.qd.smreaderlib.html;

import java.io.IOException;

/**
 * A read-only file with a read-ahead buffer, read through DecodingFile so that protected files
 * come back in plain form.
 */
public final class BufferedFile {
	private static final int CAPACITY = 8192;

	private final DecodingFile file;
	private final long length;
	private final byte[] buffer = new byte[CAPACITY];
	private long bufferStart = 0;
	private int bufferLength = 0;
	private long pointer = 0;

	public BufferedFile(String path) throws IOException {
		file = new DecodingFile(path, "r");
		length = file.length();
	}

	public final long length() {
		return length;
	}

	public final long getCapacity() {
		return CAPACITY;
	}

	public final long getFilePointer() {
		return pointer;
	}

	public final void seek(long pos) {
		pointer = Math.max(0, Math.min(pos, length));
	}

	/**
	 * The byte at pos, or -1 outside the file; the file pointer does not move.
	 */
	public final int byteAt(long pos) throws IOException {
		if (pos < 0 || pos >= length) {
			return -1;
		}
		if (pos < bufferStart || pos >= bufferStart + bufferLength) {
			bufferStart = Math.max(0, pos - CAPACITY / 2);
			file.seek(bufferStart);
			bufferLength = Math.max(0, file.read(buffer, 0, CAPACITY));
		}
		return buffer[(int) (pos - bufferStart)] & 0xFF;
	}

	public final int read() throws IOException {
		int b = byteAt(pointer);
		if (b >= 0) {
			pointer++;
		}
		return b;
	}

	public final int read(byte[] dest, int offset, int count) throws IOException {
		int n = 0;
		while (n < count) {
			int b = read();
			if (b < 0) {
				break;
			}
			dest[offset + n++] = (byte) b;
		}
		return n == 0 && count > 0 ? -1 : n;
	}

	public final void close() throws IOException {
		file.close();
	}
}
