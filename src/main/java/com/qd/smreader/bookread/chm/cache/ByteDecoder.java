/*
 * Contract for turning a raw byte buffer into a string result.
 */
package com.qd.smreader.bookread.chm.cache;

public interface ByteDecoder {
    String decode(byte[] buffer);
}
