/*
 * Confirm handler for a close dialog on the share screen: confirming dismisses the dialog and
 * finishes the share activity, while cancel and close do nothing here.
 */
package com.qd.smreader.share;

import android.view.View;

import com.qd.smreader.common.widget.dialog.SimpleDialog;

final class ShareCloseListener implements SimpleDialog.SimpleDialogListener {

    final ShareDialogActivity.ShareActionHandler holder;
    final SimpleDialog dialog;

    ShareCloseListener(ShareDialogActivity.ShareActionHandler handler, SimpleDialog dialog) {
        this.holder = handler;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm(View view) {
        dialog.dismiss();
        holder.activity.finish();
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onClose() {

    }
}
