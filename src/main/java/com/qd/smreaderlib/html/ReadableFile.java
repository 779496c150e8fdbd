/*
 * Wraps a read-only RandomAccessFile with little-endian integer reads, seeking and end-of-file
 * checks. Instances come only from open, which returns null instead of throwing when the file
 * cannot be opened; tryGetPosition and seekSafely pair up so a failed position read (-1) is later
 * ignored by the seek.
 */
package com.qd.smreaderlib.html;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件
 * <p>
 * 文件读取的辅助类
 */
public final class ReadableFile implements Closeable {
	private String path;
	private RandomAccessFile file = null;

	private ReadableFile(String path) throws FileNotFoundException {
		this.path = path;
		file = new RandomAccessFile(path, "r");
	}

	/**
	 * Callers must check for null; a missing file yields no exception.
	 */
	public static ReadableFile open(String path) {
		ReadableFile readableFile = null;
		try {
			readableFile = new ReadableFile(path);
		} catch (FileNotFoundException e) {
		}
		return readableFile;
	}

	// 从当前文件的位置开始读取文件buffer.length长度，并将读取的长度返回
	public final int readInto(byte[] buffer) throws IOException {
		return file.read(buffer, 0, buffer.length);
	}

	// 从当前文件的位置开始读取文件length长度，并将读取的长度返回
	public final int readInto(byte[] buffer, int length) throws IOException {
		// length must not exceed buffer.length; bytes always land starting at index 0.
		return file.read(buffer, 0, length);
	}

	// 从文件当前位置跳过n个字节
	public final int skipBytes(int n) throws IOException {
		return file.skipBytes(n);
	}

	// 从当前位置读取一个字节并将当前位置指向下一个字节。
	public final int readNextByte() throws IOException {
		return file.read();
	}

	// 从当前位置读取一个字节并将当前位置指向下一个字节。
	public final byte readByte() throws IOException {
		return file.readByte();
	}

	// 从当前位置读取两个字节并且将当前指针指向下两个字节
	public final short readShort() throws IOException {
		byte[] b = new byte[2];
		file.read(b);
		// Little-endian: bytes 0x34 0x12 give 0x1234; readInt and readLong follow the same
		// lowest-byte-first order.
		return (short) (((b[1] & 0xFF) << 8) | (b[0] & 0xFF));
	}

	// 从当前位置读取四个字节并且将当前指针指向下四个字节
	public final int readInt() throws IOException {
		byte[] b = new byte[4];
		file.read(b);
		return (((b[3] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) | ((b[1] & 0xFF) << 8) | (b[0] & 0xFF));
	}

	// 从当前位置读取八个字节并且将当前指针指向下八个字节
	public final long readLong() throws IOException {
		byte[] b = new byte[8];
		file.read(b);
		return (((long) (b[7] & 0xFF) << 56L) | ((long) (b[6] & 0xFF) << 48L) | ((long) (b[5] & 0xFF) << 40L)
				| ((long) (b[4] & 0xFF) << 32L) | ((long) (b[3] & 0xFF) << 24L) | ((long) (b[2] & 0xFF) << 16L)
				| ((long) (b[1] & 0xFF) << 8L) | (long) (b[0] & 0xFF));
	}

	// 判断是否到达了文件的末尾
	public final boolean isEof() throws IOException {
		// True once the pointer reaches or passes the length, for example after a seek beyond the
		// end.
		return file.getFilePointer() >= file.length();
	}

	// 定位文件指针的位置
	public final void seekTo(long pos) throws IOException {
		file.seek(pos);
	}

	// 返回文件指针
	public final long getPosition() throws IOException {
		return file.getFilePointer();
	}

	// 返回文件指针，不抛异常
	public final long tryGetPosition() {
		long position = -1;
		try {
			position = file.getFilePointer();
		} catch (IOException e) {
		}
		return position;
	}

	/**
	 * Negative positions, including the -1 from tryGetPosition, are ignored; seek errors are
	 * swallowed.
	 */
	public final void seekSafely(long pos) {
		if (pos < 0) {
			return;
		}
		try {
			seekTo(pos);
		} catch (IOException e) {
		}
	}

	@Override
	public final void close() throws IOException {
		// Nulling the field makes a second close a no-op.
		if (file != null) {
			file.close();
			file = null;
		}
	}

	public final String getPath() {
		return path;
	}
}
