/*
 * Closes the dialog and its activity without touching the download or its notification.
 */
package com.qd.smreader.common;

import android.content.DialogInterface;

final class DownloadDialogCancelListener implements DialogInterface.OnClickListener {
    final DownloadAppDialogActivity activity;

    DownloadDialogCancelListener(DownloadAppDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
