/*
 * Rejects any file whose absolute path ends with one of the suffixes in the bookShelfFilter string
 * array and accepts every other file. The array is reread from resources on each call.
 */
package com.qd.smreader.setting;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;

import java.io.File;
import java.io.FileFilter;

final class BookShelfExcludeFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String[] excludes = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);
        for (int i = 0; i < excludes.length; ++i) {
            if (file.getAbsolutePath().endsWith(excludes[i])) {
                return false;
            }
        }
        return true;
    }
}
