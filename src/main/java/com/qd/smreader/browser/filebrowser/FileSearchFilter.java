/*
 * File filter for keyword search. It keeps every existing directory, whatever its name. It keeps a
 * file only when its lower-cased name ends with one of the list_file extensions and the name from
 * getFileNameNoExt contains the keyword, which is also lower-cased.
 */
package com.qd.smreader.browser.filebrowser;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.BookShelfPathUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public final class FileSearchFilter implements FileFilter {
    private String[] extensions;
    private String keyword;

    public FileSearchFilter(String keyword) {
        extensions = ApplicationInit.appContext.getResources().getStringArray(
                R.array.list_file);
        // The extensions are loaded before this check, and a null or empty keyword throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(keyword)) {
            throw new IllegalArgumentException(
                    "the 'content' is null or empty");
        }
        this.keyword = keyword;
    }

    @Override
    public final boolean accept(File f) {
        if (f == null || !f.exists()) {
            return false;
        }
        String fileName = f.getName().toLowerCase(Locale.getDefault());
        if (f.isDirectory()) {
            return true;
        }
        for (final String ext : extensions) {
            // A name that matches an extension but not the keyword falls through to the next
            // extension and finally to false.
            if (fileName.endsWith(ext)) {
                String bookName = BookShelfPathUtils.getFileNameNoExt(fileName);
                if (!TextUtils.isEmpty(bookName)
                        && bookName.indexOf(keyword.toLowerCase(Locale.getDefault())) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
