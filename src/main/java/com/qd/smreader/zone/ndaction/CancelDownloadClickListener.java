package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;

import com.qd.smreader.download.DownloadData;

/**
 * Dialog button that closes the dialog and then lets the pending download data go ahead.
 */
final class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;
    final  DownloadData                              data;

    CancelDownloadClickListener(DownloadNdAction downloadNdAction, DownloadData downloadData) {
        this.action = downloadNdAction;
        this.data = downloadData;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is cancelled first so it is gone before proceed() runs any follow-up work.
        dialogInterface.cancel();
        this.data.proceed();
    }
}
