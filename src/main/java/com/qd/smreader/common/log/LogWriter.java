/*
 * Appends short text lines to one scratch log file under the /temp/ storage directory: either a
 * page-index record or a timestamped message. Both methods take the same path. They skip unless
 * the app config is loaded, make sure the temp directory exists and resolve the file path with a
 * fallback. They then open the file, reset it once it has grown past 2400 bytes, append one line
 * and close it. I/O failures end the call quietly, so a line may simply be lost.
 */
package com.qd.smreader.common.log;

import com.qd.smreader.support.AppConfig;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.qd.smreaderlib.util.DateFormatter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class LogWriter {
    public static void recordPageEvent(int pageIndex) {
        // Nothing is logged until the app config reports that it is loaded.
        if (!AppConfig.getInstance().isLoaded()) return;
        String tempDirPath = StoragePaths.resolvePath("/temp/");
        File tempDir = new File(tempDirPath);
        // mkdir creates only the last directory level; if that fails the event is dropped.
        if (!tempDir.exists() && !tempDir.mkdir()) return;

        // Uses the existing file path when one resolves; otherwise builds the path under the root
        // directory.
        String filePath = StoragePaths.resolveExistingPath("/temp/templ.txt");
        if (filePath == null) {
            filePath = StoragePaths.getOrCreateRootDir() + "/temp/templ.txt";
        }
        File file = new File(filePath);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // A file over 2400 bytes is deleted and reopened empty before the append: 2401 bytes
            // triggers a reset, while exactly 2400 is kept and grows by one more line.
            if (raf.length() > 2400L) {
                raf.close();
                file.delete();
                raf = new RandomAccessFile(file, "rw");
            }
        } catch (Exception e) {
            // A failure while opening or resetting the file drops the event without writing.
            return;
        }
        // The line holds the index, the time string and a constant 0, separated by commas: page 7
        // gives 7,<time>,0 followed by a newline.
        String logLine = pageIndex + ",";
        logLine = logLine + DateFormatter.currentTimeString();
        logLine = logLine + ",";
        logLine = logLine + "0";
        logLine = logLine + "\n";
        try {
            // Seeking to the length makes the write an append; the line is encoded in the platform
            // default charset.
            raf.seek(raf.length());
            raf.write(logLine.getBytes());
        } catch (IOException e) {
        } finally {
            // The file is closed even when the write fails, and close errors are ignored.
            try {
                raf.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Takes the same path as recordPageEvent, with the same file and the same 2400-byte cap, so
     * page records and messages are interleaved in one file.
     */
    public static void recordMessage(String message) {
        if (!AppConfig.getInstance().isLoaded()) return;
        String tempDirPath = StoragePaths.resolvePath("/temp/");
        File tempDir = new File(tempDirPath);
        if (!tempDir.exists() && !tempDir.mkdir()) return;

        String filePath = StoragePaths.resolveExistingPath("/temp/templ.txt");
        if (filePath == null) {
            filePath = StoragePaths.getOrCreateRootDir() + "/temp/templ.txt";
        }
        File file = new File(filePath);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            if (raf.length() > 2400L) {
                raf.close();
                file.delete();
                raf = new RandomAccessFile(file, "rw");
            }
        } catch (Exception e) {
            return;
        }
        // The line is the time string, a colon and the message, then a newline; a null message is
        // written as the text null.
        String logLine = DateFormatter.currentTimeString() + ":";
        logLine = logLine + message;
        logLine = logLine + "\n";
        try {
            raf.seek(raf.length());
            raf.write(logLine.getBytes());
        } catch (IOException e) {
        } finally {
            try {
                raf.close();
            } catch (IOException e) {
            }
        }
    }
}
