/*
 * On cancel, dismisses the BaseAlertDialog stored at construction rather than the DialogInterface
 * passed in, so cancelling whatever dialog it is attached to closes that particular dialog.
 */
package com.qd.smreader.zone;

import android.content.DialogInterface;

import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    final BookStoreActivity activity;
    final BaseAlertDialog dialog;

    DismissOnCancelListener(BookStoreActivity activity, BaseAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dlg) {
        dialog.dismiss();
    }
}
