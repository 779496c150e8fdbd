package com.qd.smreader.listen;

import android.content.DialogInterface;

/**
 * Negative button: closes the dialog, then stops listening on the controller.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ListenController controller;

    CancelDialogListener(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        controller.stopListen();
    }
}
