package com.qd.smreader.newreader.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without letting a failure (or a null stream) escape.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
