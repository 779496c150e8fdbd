/*
 * Button listener for the result dialog in PayConfirmListener; a click only cancels the dialog and
 * leaves the owner untouched.
 */
package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final PayConfirmListener owner;

    CancelClickListener(PayConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
