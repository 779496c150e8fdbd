package com.qd.smreaderlib.parser.ndb;

import com.qd.smreaderlib.html.ByteConverter;

public class Encypt {

    private static final String TAG = NdbLog.getTag(Encypt.class);

    private native static byte[] xor(byte[] input, int length, int key);

    /**
     * 解密
     *
     * @param data 加密数据
     * @param key  秘钥
     * @return 解密了的数据
     */
    public static byte[] decrypt(byte[] data, int key) {
        // Every byte of the array is passed as the length, so a null array fails here before the
        // null check below.
        return decrypt(data, key, data.length);
    }

    public static byte[] decrypt(byte data[], int key, int length) {
        // A zero key, null data or zero length returns the input unchanged without XOR.
        if (key != 0 && data != null && length != 0) {
            try {
                data = xor(data, length, key);
            } catch (Throwable e) {
                // Fallback when the native library is unavailable: XOR each 4-byte block with the key bytes reversed
                byte[] keyArr = ByteConverter.toBigEndianBytes(key);
                // Only whole 4-byte blocks are XORed; a trailing 1 to 3 bytes stay as they are,
                // e.g. 10 bytes give size 8.
                int size = data.length - data.length % 4;
                // This path modifies the caller's array in place and ignores the length argument.
                for (int i = 0; i < size; i += 4) {
                    data[i] ^= keyArr[3];
                    data[i + 1] ^= keyArr[2];
                    data[i + 2] ^= keyArr[1];
                    data[i + 3] ^= keyArr[0];
                }
            }
        }
        return data;
    }

}
