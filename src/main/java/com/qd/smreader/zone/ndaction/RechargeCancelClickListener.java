/*
 * Cancel-button handler for the recharge dialog; it only cancels the dialog and never uses the
 * action it holds.
 */
package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;

final class RechargeCancelClickListener implements DialogInterface.OnClickListener
{
    final RechargePandaCoinNdAction action;

    RechargeCancelClickListener(final RechargePandaCoinNdAction arg3) {
        this.action = arg3;
    }

    @Override
    public final void onClick(final DialogInterface arg1, final int arg2) {
        // cancel() rather than dismiss(), so any cancel listener on the dialog also runs.
        arg1.cancel();
    }
}
