/*
 * Negative button for the dialog built by DynamicNdHandler; it only cancels the dialog, and the
 * stored handler is not read.
 */
package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;

final class DynamicCancelListener implements DialogInterface.OnClickListener {
    final DynamicNdHandler owner;

    DynamicCancelListener(DynamicNdHandler dynamicNdHandler) {
        this.owner = dynamicNdHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
