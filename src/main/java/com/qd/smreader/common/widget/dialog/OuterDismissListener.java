/*
 * Dismisses the push dialog whenever the dialog this listener is attached to is dismissed, so the
 * two close together.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.DialogInterface;

final class OuterDismissListener implements DialogInterface.OnDismissListener {
    final GlobalPushDialog dialog;

    OuterDismissListener(GlobalPushDialog globalPushDialog) {
        dialog = globalPushDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.self.dismiss();
    }
}
