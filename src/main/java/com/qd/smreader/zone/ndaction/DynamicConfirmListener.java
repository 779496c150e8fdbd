package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;

/**
 * Confirm button of the dynamic action dialog: passes the action's target on, then closes the
 * dialog.
 */
final class DynamicConfirmListener implements DialogInterface.OnClickListener {
    final DynamicNdHandler owner;

    DynamicConfirmListener(DynamicNdHandler dynamicNdHandler) {
        this.owner = dynamicNdHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The action is read when the button is clicked, not when the dialog is built.
        this.owner.action.runAction(this.owner.action.webView);
        dialogInterface.dismiss();
    }
}
