/*
 * Dialog button listener that dismisses the dialog and then starts the DownloadPanel activity,
 * carrying the stored DownloadData in the "download_data" extra.
 */
package com.qd.smreader.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class OpenDownloadPanelListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final DownloadData downloadData;

    OpenDownloadPanelListener(Activity activity, DownloadData downloadData) {
        this.activity = activity;
        this.downloadData = downloadData;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed before the activity starts, so it does not stay over the new
        // panel.
        dialogInterface.dismiss();
        Intent intent = new Intent(activity, DownloadPanel.class);
        intent.putExtra("download_data", downloadData);
        activity.startActivity(intent);
    }
}
