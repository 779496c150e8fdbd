/*
 * A consumer that deletes each emitted File and ignores whether the delete succeeded.
 */
package com.qd.smreader.util.file2;

import java.io.File;

import io.reactivex.functions.Consumer;

final class FileDeleter implements Consumer {

    @Override
    public final void accept(Object file) {
        ((File) file).delete();
    }
}
