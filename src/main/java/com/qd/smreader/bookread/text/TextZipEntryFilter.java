/*
 * Zip entry filter that accepts an entry exactly when ViewerActivity.isTextFile returns true for
 * its full entry name.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.util.zip.ZipEntryFilter;

import org.apache.tools.zip.ZipEntry;

final class TextZipEntryFilter implements ZipEntryFilter {
    final ViewerActivity activity;

    TextZipEntryFilter(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public final boolean accept(ZipEntry entry) {
        return ViewerActivity.isTextFile(entry.getName());
    }
}
