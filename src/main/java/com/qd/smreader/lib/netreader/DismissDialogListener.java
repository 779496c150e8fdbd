/*
 * Dialog button listener that dismisses the clicked dialog without cancelling it, so no cancel
 * listener runs; fetchChargeResult uses it as the confirm button on general error dialogs.
 */
package com.qd.smreader.lib.netreader;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    DismissDialogListener(ChargeInfoLoader chargeInfoLoader) {
        this.owner = chargeInfoLoader;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final ChargeInfoLoader owner;
}
