/*
 * Dialog button listener that cancels the dialog it belongs to, whatever button index is passed.
 */
package com.qd.smreader.download;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
