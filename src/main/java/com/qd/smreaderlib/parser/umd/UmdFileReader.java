/*
 * Wraps a RandomAccessFile with the little-endian reads the UMD parser needs, plus seeking,
 * peeking and copying a byte range to another file. One file is open at a time: open closes any
 * previous one. With no file open, the read methods return 0 instead of throwing.
 */
package com.qd.smreaderlib.parser.umd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

final class UmdFileReader  {
	private RandomAccessFile file = null;

	public UmdFileReader () {
		file = null;
	}

	public final byte readByte() throws IOException {
		return readSingleByte();
	}

	/**
	 * At end of file read gives -1, which the cast turns into byte -1, the same value as a real
	 * 0xFF byte.
	 */
	public final byte readSingleByte() throws IOException {
		byte b = 0;
		if (file != null)
			b = (byte)file.read();
		return b;
	}

	public final int readBytes(int length, byte[] buffer) throws IOException
	{
		int result = 0;
		if (file != null)
			result = file.read(buffer, 0, length);

		return result;
	}

	/**
	 * readBytes may return fewer than 4 bytes; any bytes not read stay zero.
	 */
	public final int readInt()	throws IOException {
		int result = 0;
		if (file != null) {
			byte[] byteData = new byte[4];
			readBytes(4, byteData);
			result = decodeLittleEndian(byteData, 4);
		}
		return result;
	}

	/**
	 * Byte i lands at bit 8*i, so bytes 01 02 give 0x0201 = 513.
	 */
	private static int decodeLittleEndian(byte[] byteData, int bytesUsed) {
		int result = 0;
		int k = 0;
		for (int i = 0; i < bytesUsed; i++) {
			result += (byteData[i] & 0xFF) << (8 * k);
			k++;
		}
		return result;
	}

	public final short readShort()throws IOException {
		short result = 0;
		if (file != null) {
			byte[] byteData = new byte[2];
			readBytes(2, byteData);
			result = (short)decodeLittleEndian(byteData, 2);
		}
		return result;
	}

	/**
	 * Unlike readShort this reads big-endian through RandomAccessFile, so the signature constants
	 * compared with it are in big-endian order.
	 */
	public final int readUnsignedShort() throws IOException {
		int result = 0;
		if (file != null)
			result = file.readUnsignedShort();

		return result;
	}

	public final boolean open(String fileName) throws IOException{

		close();
		file = new RandomAccessFile(fileName, "r");

		return file != null;
	} 	

	public final void close() throws IOException {
		if (file != null)
		{
			file.close();
			file = null;
		}
	}

	/**
	 * from 0 is absolute and 1 is relative to the current position; other values do nothing.
	 * Returns 0 even with no file open, and -1 only when the seek throws.
	 */
	public final int seek(long offset, int from)  {
		int result = -1;
		try {
			if (file != null) {
				if (from == 0) {
					file.seek(offset);
					
				} else if (from == 1) {
					long position = file.getFilePointer();
					position += offset;
					file.seek(position);
				} 
			}
			result = 0;
		}catch(IOException e){
			
		}
		return result;
		
	}

	/**
	 * Swaps each byte pair so little-endian UTF-16 decodes with the "unicode" charset, which reads
	 * big-endian without a byte-order mark; length must be even.
	 */
	public final String readUnicodeString(int length) throws IOException	{
		byte[] data = new byte[length];
		readBytes(length, data);
		byte temp;
		for (int i = 0; i < length; i = i + 2)	{
			temp = data[i];
			data[i] = data[i + 1];
			data[i + 1] = temp;
		}

		return new String(data, "unicode");
	}

	/**
	 * Reads one byte, then seeks back one, so the next read sees the same byte.
	 */
	public final byte peekByte() throws IOException {
		byte b = readSingleByte();
		seek(-1, 1); 
		return b;
	}

	/**
	 * The cast to int limits results to positions below 2^31.
	 */
	public final int getPosition() throws IOException	{
		int result = 0;
		if (file != null)
			result = (int)file.getFilePointer();
		return result;
	}

	/**
	 * Copies size bytes from the current position in 5000-byte chunks, stopping early at end of
	 * file and overwriting the target file. Returns true even with no file open.
	 */
	public final boolean writeToFile(String fileName, int size) throws IOException	{
		if (file != null) {
			File fileNew = new File(fileName); 
			FileOutputStream streamFile = new FileOutputStream(fileNew); 

			final int smallerBufSize = 5000; 
			try {
			byte[] byteData = new byte[smallerBufSize];
			int numberBytes = 0, numberRead = 0;
			while (size > 0) {
				numberRead = (size > smallerBufSize)? smallerBufSize : size; 
				numberBytes = file.read(byteData, 0, numberRead);
				if (numberBytes < 0)
					break;
				size -= numberBytes;
				streamFile.write(byteData, 0, numberBytes);
			}
			} finally {
				streamFile.close();
			}
		}
		return true;
	}
}
