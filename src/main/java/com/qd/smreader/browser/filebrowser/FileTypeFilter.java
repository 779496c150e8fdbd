/*
 * File filter that decides by name alone, passing the file name and the stored type to
 * FileListUtils.matchesType; directories get no special case.
 */
package com.qd.smreader.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

final class FileTypeFilter implements FileFilter {
    private final FileListUtils fileUtil;
    private final int type;

    FileTypeFilter(FileListUtils fileUtil, int type) {
        this.fileUtil = fileUtil;
        this.type = type;
    }

    @Override
    public final boolean accept(File pathname) {
        return FileListUtils.matchesType(pathname.getName(), type);
    }
}
