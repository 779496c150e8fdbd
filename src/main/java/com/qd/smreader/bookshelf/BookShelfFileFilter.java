package com.qd.smreader.bookshelf;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Which files the bookshelf shows: not the app's own folders and files (covers, downloads,
 * temporary files) nor hidden ones, and of the others the folders and the books of the types it
 * lists ("/" standing for folders).
 */
public final class BookShelfFileFilter implements FileFilter {

    public enum BookShelfFilterTypes {
        /** Shown on the shelf. */
        NeedDisplay,
        /** One of the app's own files or folders, or hidden. */
        Excluded,
        /** Not a book type the shelf lists. */
        NotListed
    }

    private final String[] excludes;
    private final String[] includeFolders;
    private final String[] listTypes;

    public BookShelfFileFilter(String[] excludes, String[] includeFolders, String[] listTypes) {
        this.excludes = excludes;
        this.includeFolders = includeFolders;
        this.listTypes = listTypes;
    }

    public BookShelfFilterTypes getFilterType(File file) {
        String path = file.getAbsolutePath();
        if (file.getName().startsWith(".")) {
            return BookShelfFilterTypes.Excluded;
        }
        for (String exclude : excludes) {
            if (path.endsWith(exclude)) {
                return BookShelfFilterTypes.Excluded;
            }
        }
        String lower = file.getName().toLowerCase(Locale.getDefault());
        for (String type : listTypes) {
            if ("/".equals(type) ? file.isDirectory() : (!file.isDirectory() && lower.endsWith(type))) {
                return BookShelfFilterTypes.NeedDisplay;
            }
        }
        return BookShelfFilterTypes.NotListed;
    }

    @Override
    public boolean accept(File file) {
        return getFilterType(file) == BookShelfFilterTypes.NeedDisplay;
    }
}
