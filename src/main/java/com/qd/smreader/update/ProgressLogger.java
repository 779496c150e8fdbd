/*
 * Update progress callback that logs the percentage at debug level; a zero total logs 0 instead of
 * dividing, e.g. 250 of 1000 logs 25.
 */
package com.qd.smreader.update;

import com.nd.android.smartupdate.IUpdateCallback;
import com.qd.smreaderlib.util.Logger;

final class ProgressLogger implements IUpdateCallback {
    final UpdateChecker checker;

    ProgressLogger(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onProgress(long progress, long total) {
        int percent = (int) (total != 0 ? (100 * progress / total) : 0);
        Logger.debug("progress: " + percent);
    }
}
