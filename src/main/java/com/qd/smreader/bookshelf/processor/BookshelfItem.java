/*
 * Base for shelf entries backed by a File that may no longer exist. fileName caches the last known
 * file name, so getStoragePath and getDisplayName still answer after the file is gone. getName
 * re-derives the name from disk while the file exists and otherwise falls back to the setName
 * value. removed is a one-way flag that makes isFolder and isPlainFile false.
 */
package com.qd.smreader.bookshelf.processor;

import android.text.TextUtils;

import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

public abstract class BookshelfItem {
    protected File file;
    protected String name;
    private String fileName;
    protected boolean removed;

    public BookshelfItem(File file) {
        this.file = file;
        if (file != null)
            this.fileName = file.getName();
    }
    
    /**
     * Returns an empty string rather than null when no name is known. For an existing file, the
     * derived name overwrites any value stored by setName.
     */
    public final String getName() {
        if (existsOnDisk()) {
            name = getFileName(file);
        }
        return TextUtils.isEmpty(name)? "" : name;
    }
    
    public final void setName(String name) {
        this.name = name;
    }

    public final File getFile() {
        return file;
    }

    public final void setFile(File file) {
        this.file = file;
        if (file != null)
            this.fileName = file.getName();
    }

    public final boolean isFolder() {
        return !removed && existsOnDisk() && file.isDirectory();
    }
    
    public final boolean isPlainFile() {
        return !removed && existsOnDisk() && file.isFile();
    }

    public final boolean existsOnDisk() {
        return file != null && file.exists();
    }

    public final String getStoragePath() {
        // For an existing file, fileName is refreshed and the absolute path returned. Otherwise
        // the path is rebuilt under the root directory from the cached fileName, or from getName
        // when nothing is cached; for example, "novel.txt" becomes root + separator + "novel.txt".
        String name = fileName;
        if (existsOnDisk()) {
            name = file.getName();
            fileName = name;
            return file.getAbsolutePath();
        } else {
            if (TextUtils.isEmpty(name))
                name = getName();
            return StoragePaths.getOrCreateRootDir() + File.separator + name;
        }
    }
    
    @Override
    public String toString() {
        return getName();
    }
    
    /**
     * Unlike getName, this keeps the extension. It is null when the item was built with a null
     * file and no file was set later.
     */
    public final String getDisplayName() {
        return existsOnDisk() ? file.getName() : fileName;
    }

    /**
     * Extension stripping: "book.epub" gives "book" and "a.b.txt" gives "a.b". ".hidden" stays
     * whole because a dot at index 0 is not cut, and directories keep their full name.
     */
    private static String getFileName(File file) {
        String result = "";
        if (file != null) {
            result = file.getName();
            if (!file.isDirectory()) {
                int index = result.lastIndexOf('.');
                if (index > 0) {
                    result = result.substring(0, index);
                }
            }
        }
        return result;
    }

    public final boolean isRemoved() {
        return removed;
    }

    public final void markRemoved() {
        this.removed = true;
    }
}
