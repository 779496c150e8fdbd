/*
 * Confirm-button handler for the recharge tip dialog: it closes the dialog, then starts the
 * recharge flow for the action its message handler holds.
 */
package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;

final class RechargeConfirmClickListener implements DialogInterface.OnClickListener
{
    final RechargeMessageHandler handler;

    RechargeConfirmClickListener(final RechargeMessageHandler arg3) {
        this.handler = arg3;
    }

    @Override
    public final void onClick(final DialogInterface arg2, final int arg3) {
        // The dialog is dismissed before the recharge starts, so it does not stay on screen over
        // the next step.
        arg2.dismiss();
        RechargePandaCoinNdAction.rechargeAfterLogin(this.handler.action);
    }
}
