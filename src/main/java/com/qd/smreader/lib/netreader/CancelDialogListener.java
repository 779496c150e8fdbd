/*
 * Dialog button listener that cancels the clicked dialog rather than dismissing it, so the
 * dialog's cancel listener runs; fetchChargeResult attaches it to the result dialog for server
 * code 10.
 */
package com.qd.smreader.lib.netreader;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    CancelDialogListener(ChargeInfoLoader chargeInfoLoader) {
        this.owner = chargeInfoLoader;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final ChargeInfoLoader owner;
}
