/*
 * Negative button of the batch sync dialog; clicking it does nothing, so edit mode and the
 * selection stay as they were.
 */
package com.qd.smreader.bookshelf.cloud;

import android.content.DialogInterface;

final class BatchCancelClickListener implements DialogInterface.OnClickListener {
    final CloudBookshelfActivity activity;

    BatchCancelClickListener(CloudBookshelfActivity cloudBookshelfActivity) {
        this.activity = cloudBookshelfActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
