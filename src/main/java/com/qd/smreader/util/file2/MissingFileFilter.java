/*
 * A predicate that passes only the emitted Files that do not exist on disk.
 */
package com.qd.smreader.util.file2;

import java.io.File;

import io.reactivex.functions.Predicate;

final class MissingFileFilter implements Predicate {

    @Override
    public final boolean test(Object file) {
        return !((File) file).exists();
    }
}
