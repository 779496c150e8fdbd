/*
 * Forwards a tap on the simple dialog's confirm button, with the tapped view, to its listener's
 * onConfirm; with no listener nothing happens.
 */
package com.qd.smreader.common.widget.dialog;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    final SimpleDialog dialog;

    ConfirmClickListener(final SimpleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        if (dialog.listener != null) {
            dialog.listener.onConfirm(v);
        }
    }
}
