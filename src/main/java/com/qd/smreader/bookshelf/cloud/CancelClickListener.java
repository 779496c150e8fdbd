/*
 * Negative button of the batch delete dialog; clicking it does nothing, so no request is sent and
 * edit mode stays on.
 */
package com.qd.smreader.bookshelf.cloud;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final CloudBookshelfActivity activity;

    CancelClickListener(CloudBookshelfActivity cloudBookshelfActivity) {
        this.activity = cloudBookshelfActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
