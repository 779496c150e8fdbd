/*
 * Dialog button listener for a payment dialog that holds its BasePaymentHandler.
 */
package com.qd.smreader.payment;

import android.content.DialogInterface;

/**
 * 点击后关闭对话框,并发送取消码
 */
final class DismissCancelClickListener implements DialogInterface.OnClickListener {
    final BasePaymentHandler owner;

    DismissCancelClickListener(BasePaymentHandler handler) {

        super();
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike cancel in CancelPayClickListener, dismiss does not fire the dialog's cancel
        // listener. Code 4900 is sent either way.
        dialog.dismiss();
        this.owner.sendCode(4900);
    }
}
