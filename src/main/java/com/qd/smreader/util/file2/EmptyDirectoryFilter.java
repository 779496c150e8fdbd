/*
 * A predicate that passes only existing paths whose listing succeeds and is empty, so empty
 * directories pass and plain files fail.
 */
package com.qd.smreader.util.file2;

import java.io.File;

import io.reactivex.functions.Predicate;

/**
 * 筛选空文件夹
 */
final class EmptyDirectoryFilter implements Predicate {

    @Override
    public final boolean test(Object file) {
        if (!((File) file).exists()) {
            return false;
        }
        File[] children = ((File) file).listFiles();
        // listFiles returns null for a non-directory or on an I/O error, and either case fails the
        // test.
        return children != null && children.length <= 0;
    }
}
