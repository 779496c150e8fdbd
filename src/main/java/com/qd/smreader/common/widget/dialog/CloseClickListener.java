/*
 * Forwards a tap on the result dialog's close button to the dialog's callback as onClose, without
 * dismissing anything itself.
 */
package com.qd.smreader.common.widget.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final ResultMessageDialog dialog;

    CloseClickListener(ResultMessageDialog resultMessageDialog) {
        dialog = resultMessageDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.listener.onClose();
    }
}
