/*
 * Detects a byte buffer's text encoding and returns the normalized encoding name, not decoded
 * text.
 */
package com.qd.smreader.bookread.chm.cache;

import com.qd.smreaderlib.html.BookFile;

final class ChmTextDecoder implements ByteDecoder {
    @Override
    public final String decode(byte[] buffer) {
        String encoding = BookFile.detectEncoding(buffer);
        return BookFile.normalizeEncoding(encoding);
    }
}
