/*
 * Holds an archive entry's name together with its unpacked size; only the name is read back.
 */
package com.qd.unrar;

public final class FileEntry {
    private String fileName;
    private long fileSize;

    FileEntry(String fileName, long fileSize) {
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public final String getFileName() {
        return this.fileName;
    }
}
