/*
 * Dialog callback that dismisses its dialog when the confirm button is pressed and does nothing on
 * cancel or close. It is built with the action and the dialog it belongs to, and only the dialog
 * is used by the shown methods.
 */
package com.qd.smreader.zone.ndaction;

import android.view.View;

import com.qd.smreader.common.widget.dialog.SimpleDialog;

final class ShareDialogListener implements SimpleDialog.SimpleDialogListener {
    final ActivityShareNdAction action;
    /**
     * Must be the same dialog this listener is attached to, since onConfirm dismisses this
     * reference and not the dialog that fired the event.
     */
    final SimpleDialog dialog;

    ShareDialogListener(ActivityShareNdAction action, SimpleDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onConfirm(View view) {
        // The view argument is ignored; confirming only closes the dialog.
        dialog.dismiss();
    }
}
