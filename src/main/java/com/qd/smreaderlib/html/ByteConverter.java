package com.qd.smreaderlib.html;

/**
 * Byte与其他数据类型转换
 */
public final class ByteConverter {
	/**
	 * 返回大端的4位的byte数组<br>
	 * Java使用的是大端字节序
	 * <p>
	 * 例如，小端字节序：<br>
	 * 0x11223344, byte[0] = 0x44; byte[1] = 0x33; byte[2] = 0x22; byte[3] = 0x11<br>
	 * 大端字节序：<br>
	 * 0x11223344, byte[0] = 0x11; byte[1] = 0x22; byte[2] = 0x33; byte[3] = 0x44<br>
	 */
	public static byte[] toBigEndianBytes(int h) {
		// Example: 0x11223344 gives bytes 0x11, 0x22, 0x33, 0x44.
		return new byte[] { (byte) ((h >> 24) & 0xFF), (byte) ((h >> 16) & 0xFF), (byte) ((h >> 8) & 0xFF), (byte) (h & 0xFF) };
	}
	
	/**
	 * 双字节（2 byte）字符读取
	 */
	public static String bytesToString(byte[] temp) {
		String value = "";
		if (temp == null) {
			return value;
		}
		int size = temp.length;
		// Null, empty or odd-length input returns an empty string rather than a partial result.
		if (size == 0 || size % 2 != 0) {
			return value;
		}
		StringBuffer buffer = new StringBuffer(size / 2);
		for (int i = 0; i < size; i += 2) {
			// Each pair is read low byte first, e.g. bytes 0x41, 0x00 give 'A'.
			char h = (char) ((temp[i] & 0xff) | ((temp[i + 1] & 0xff) << 8));
			buffer.append(h);
		}
		return buffer.toString();
	}
}
