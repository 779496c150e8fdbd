/*
 * File filter that accepts only regular files whose lower-cased name matches an ending from the
 * text or HTML ending arrays; directories and other non-files are rejected before the name is
 * checked.
 */
package com.qd.smreader.bookread.text;

import com.app.handyreader.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

final class TextFileFilter implements FileFilter {
    final ViewerActivity activity;

    TextFileFilter(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public final boolean accept(File pathName) {
        if (!pathName.isFile()) {
            return false;
        }
        return ViewerActivity.matchesAnyType(pathName.getName().toLowerCase(Locale.getDefault()),
                new int[]{R.array.fileEndingText, R.array.fileEndingHTML});
    }
}
