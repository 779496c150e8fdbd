package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;

import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.download.DownloadData;

/**
 * Dialog button that records the file already there as downloaded (state 2 in the database); nothing
 * is downloaded.
 */
final class CancelAndDeleteDownloadListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;
    final  DownloadData                              data;

    CancelAndDeleteDownloadListener(DownloadNdAction downloadNdAction, DownloadData downloadData) {
        this.action = downloadNdAction;
        this.data = downloadData;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // The state is set before saving so the database row holds state 2.
        this.data.setState(2);
        DownloadDatabase.addDownload(this.action.getActivity(), this.data);
    }
}
