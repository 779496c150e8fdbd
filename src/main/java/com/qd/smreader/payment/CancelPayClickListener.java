/*
 * Dialog button listener bound to a BasePaymentHandler, used to abort a payment.
 */
package com.qd.smreader.payment;

import android.content.DialogInterface;

/**
 * 点击后取消对话框,并发送取消码
 */
final class CancelPayClickListener implements DialogInterface.OnClickListener {
    final BasePaymentHandler owner;

    CancelPayClickListener(BasePaymentHandler handler) {

        super();
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Uses cancel rather than dismiss, so any cancel listener set on the dialog also fires
        // before code 4900 is sent.
        dialog.cancel();
        this.owner.sendCode(4900);
    }
}
