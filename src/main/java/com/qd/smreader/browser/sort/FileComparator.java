package com.qd.smreader.browser.sort;

import java.io.File;
import java.util.Comparator;

/**
 * Files by name, case aside, so that the pictures of a folder show in their order.
 */
public final class FileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
