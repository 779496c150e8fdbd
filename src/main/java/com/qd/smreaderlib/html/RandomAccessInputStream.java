/*
 * Exposes a DecodingFile opened read-only as both an InputStream and a DataInput, so stream
 * consumers and binary parsers see decrypted bytes. Every method delegates directly; seekTo and
 * getLength add random access on top of the stream.
 */
package com.qd.smreaderlib.html;

import java.io.DataInput;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 类java.io.RandomAccessFile的包装类
 */
public final class RandomAccessInputStream extends InputStream implements DataInput {
	private DecodingFile file;

	public RandomAccessInputStream(String path) throws FileNotFoundException {
		// Throws FileNotFoundException if the path cannot be opened for reading.
		file = new DecodingFile(path, "r");
	}

	@Override
	public final int read() throws IOException {
		return file.read();
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		return file.read(b, off, len);
	}

	@Override
	public final int read(byte[] b) throws IOException {
		return file.read(b);
	}

	@Override
	public final void close() throws IOException {
		file.close();
	}

	public final long getLength() throws IOException {
		return file.length();
	}

	/**
	 * Moves the shared file pointer, so the next read of any kind starts at pos.
	 */
	public final void seekTo(long pos) throws IOException {
		file.seek(pos);
	}

	@Override
	public final boolean readBoolean() throws IOException {
		return file.readBoolean();
	}

	@Override
	public final byte readByte() throws IOException {
		return file.readByte();
	}

	@Override
	public final char readChar() throws IOException {
		return file.readChar();
	}

	@Override
	public final double readDouble() throws IOException {
		return file.readDouble();
	}

	@Override
	public final float readFloat() throws IOException {
		return file.readFloat();
	}

	@Override
	public final void readFully(byte[] b) throws IOException {
		file.readFully(b);
	}

	@Override
	public final void readFully(byte[] b, int off, int len) throws IOException {
		file.readFully(b, off, len);
	}

	/**
	 * Multi-byte DataInput reads are big-endian, unlike ReadableFile's little-endian readInt;
	 * bytes 00 00 01 02 give 258.
	 */
	@Override
	public final int readInt() throws IOException {
		return file.readInt();
	}

	/**
	 * RandomAccessFile.readLine maps each byte to one char without charset decoding, so multi-byte
	 * text is not decoded.
	 */
	@Override
	public final String readLine() throws IOException {
		return file.readLine();
	}

	@Override
	public final long readLong() throws IOException {
		return file.readLong();
	}

	@Override
	public final short readShort() throws IOException {
		return file.readShort();
	}

	/**
	 * Expects a two-byte length prefix followed by modified UTF-8 data.
	 */
	@Override
	public final String readUTF() throws IOException {
		return file.readUTF();
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		return file.readUnsignedByte();
	}

	@Override
	public final int readUnsignedShort() throws IOException {
		return file.readUnsignedShort();
	}

	/**
	 * May skip fewer than n bytes near the end of the file; returns the count actually skipped.
	 */
	@Override
	public final int skipBytes(int n) throws IOException {
		return file.skipBytes(n);
	}
}
