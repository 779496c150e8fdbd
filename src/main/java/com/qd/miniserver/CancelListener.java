/*
 * Negative-button handler for the stop-server dialog; it takes no action, leaving the server
 * running and the transfer screen open.
 */
package com.qd.miniserver;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

    final FileTransferActivity activity;

    CancelListener(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
