/*
 * Negative button of the gender dialog. It cancels the dialog and changes nothing, so no setting
 * is written and no upload starts.
 */
package com.qd.smreader.zone.personal;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    private final AccountMetaDetail detail;

    CancelDialogListener(AccountMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
