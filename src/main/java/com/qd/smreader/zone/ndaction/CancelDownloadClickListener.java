package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;

import com.qd.smreader.download.DownloadData;

/**
 * Dialog button that closes the dialog: the file already there stays and nothing is downloaded.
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
        dialogInterface.cancel();
    }
}
