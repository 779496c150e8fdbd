/*
 * RandomAccessFile that decrypts bytes as they are read when ProgressReporter.isEncryptedFile
 * accepts the path; every read overload funnels into read(byte[], int, int).
 */
package com.qd.smreaderlib.html;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.qd.smreaderlib.util.crypto.ProgressReporter;

/**
 * 加密文件
 * 
 */
public class DecodingFile extends RandomAccessFile {
	private boolean decrypting = false;
	private int remainder = 0;

	public DecodingFile(String path, String mode) throws FileNotFoundException {
		super(path, mode);
		if (ProgressReporter.isEncryptedFile(path)) {
			File file = new File(path);
			// remainder is the file length mod 8 (0 to 7) and is passed to every decrypt call;
			// decrypting becomes true for every file flagged as encrypted.
			remainder = (int) (file.length() % 8);
			decrypting = remainder != -1;
		}
	}

	// 按读取前的文件位置解密读取到的数据
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		// Pointer captured before reading so decryption knows each byte's file position.
		long pointer = super.getFilePointer();
		int bytesRead = super.read(buffer, offset, length);
		if (decrypting) {
			// Decrypts from offset, where the bytes were read, and the pointer is cast to int.
			ProgressReporter.decrypt(remainder, buffer, offset, bytesRead, (int) pointer);
		}
		return bytesRead;
	}

	// 单字节读取同样经过解密，readInt等DataInput方法由此读取
	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
}
