/*
 * Forwards a tap on the simple dialog's close button to its listener's onClose; with no listener
 * nothing happens, and the dialog stays open.
 */
package com.qd.smreader.common.widget.dialog;

import android.view.View;

final class SimpleDialogCloseListener implements View.OnClickListener {

    final SimpleDialog dialog;

    SimpleDialogCloseListener(final SimpleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        if (dialog.listener != null) {
            dialog.listener.onClose();
        }
    }
}
