/*
 * Completion callback for books added without a visible row; no view needs updating, so onFinished
 * does nothing.
 */
package com.qd.smreader.bookshelf.cloud;

import com.qd.smreader.bookshelf.processor.ActionCallback;

final class EmptyCallback implements ActionCallback {
    final BatchDownloadClickListener parent;

    EmptyCallback(BatchDownloadClickListener batchDownloadClickListener) {
        this.parent = batchDownloadClickListener;
    }

    @Override
    public final void onFinished() {
    }
}
