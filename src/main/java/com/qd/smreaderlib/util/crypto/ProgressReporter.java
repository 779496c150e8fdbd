package com.qd.smreaderlib.util.crypto;

import java.io.File;
import java.io.IOException;

/**
 * Protects files extracted for reading: startProgress marks a file as stored scrambled and
 * updateProgress scrambles each chunk before it is written; DecodingFile asks isEncryptedFile and
 * undoes it with decrypt while reading. The transform is an XOR keyed by the file size and the
 * byte's position, so it is its own inverse and any range can be read on its own.
 */
public final class ProgressReporter {

    private static final String MARK_SUFFIX = ".enc";

    private static final byte[] KEY = { 0x5a, (byte) 0xc3, 0x17, (byte) 0x9e, 0x61, 0x2d, (byte) 0xb4, 0x48 };

    private ProgressReporter() {
    }

    /**
     * Marks the file as one whose bytes are written through updateProgress.
     */
    public static void startProgress(File file) throws IOException {
        File mark = new File(file.getPath() + MARK_SUFFIX);
        if (!mark.exists()) {
            mark.createNewFile();
        }
    }

    public static boolean isEncryptedFile(String path) {
        return path != null && new File(path + MARK_SUFFIX).exists();
    }

    /**
     * Scrambles length bytes of buffer from offset, which will stand at filePosition in a file of
     * fileSize bytes.
     */
    public static void updateProgress(long fileSize, byte[] buffer, int offset, int length, long filePosition) {
        decrypt((int) (fileSize % KEY.length), buffer, offset, length, filePosition);
    }

    /**
     * Undoes updateProgress for length bytes read from filePosition; remainder is the file size
     * modulo 8.
     */
    public static void decrypt(int remainder, byte[] buffer, int offset, int length, long filePosition) {
        for (int i = 0; i < length; i++) {
            buffer[offset + i] ^= KEY[(int) ((filePosition + i + remainder) % KEY.length)];
        }
    }
}
