/*
 * Dialog button listener that sends code 5200 to the owning payment handler and then dismisses the
 * dialog.
 */
package com.qd.smreader.payment;

import android.content.DialogInterface;

final class ConfirmCode5200ClickListener implements DialogInterface.OnClickListener {
    final BasePaymentHandler owner;

    ConfirmCode5200ClickListener(BasePaymentHandler handler) {

        super();
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The code is sent before dismiss, unlike the cancel listeners, which close the dialog
        // first.
        this.owner.sendCode(5200);
        dialog.dismiss();
    }
}
