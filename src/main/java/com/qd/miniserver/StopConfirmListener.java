/*
 * Positive-button handler of the stop dialog: it stops the native server even though an upload is
 * running, then closes the transfer screen.
 */
package com.qd.miniserver;

import android.content.DialogInterface;

final class StopConfirmListener implements DialogInterface.OnClickListener {

    final FileTransferActivity activity;

    StopConfirmListener(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JNIInterface.httpStop(false);
        activity.finish();
    }
}
