/*
 * Confirm-button listener that starts a download of the stored name through DownloadManager with
 * the stored activity, then dismisses the dialog.
 */
package com.qd.smreader.download;

import android.app.Activity;
import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String name;

    DownloadConfirmListener(Activity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so any button this listener is attached to triggers the
        // download.
        DownloadManager.download(activity, name);
        dialogInterface.dismiss();
    }
}
