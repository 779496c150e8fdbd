/*
 * Entry filter for CHM path tables that keeps only paths whose suffix appears in the HTML-ending
 * or image-ending resource arrays.
 */
package com.qd.smreader.bookread.chm.cache;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.parser.chm.CHMEntryFilter;

final class ChmFileFilter extends CHMEntryFilter {
    @Override
    public final boolean accept(String path) {
        return AppUtils.hasSuffixInArray(path, R.array.fileEndingHTML)
                || AppUtils.hasSuffixInArray(path, R.array.fileEndingImage);
    }
}
