/*
 * Stands for a record with no body: reading its header consumes nothing and reports failure, and
 * skipping consumes nothing.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import com.qd.smreaderlib.html.ReadableFile;

public final class EmptyLayer extends Layer {

    @Override
    public final boolean readHeader(ReadableFile input, int cipherKey, boolean ignoreData) {
        return false;
    }

    @Override
    public final void skipBody(ReadableFile input) {
    }

}
