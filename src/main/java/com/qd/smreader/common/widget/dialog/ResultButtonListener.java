/*
 * Passes a tap on one of the result dialog's buttons to its callback's onConfirm with the tapped
 * view, whose tag holds that button's value.
 */
package com.qd.smreader.common.widget.dialog;

import android.view.View;

final class ResultButtonListener implements View.OnClickListener {
    final ResultMessageDialog dialog;

    ResultButtonListener(ResultMessageDialog resultMessageDialog) {
        dialog = resultMessageDialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onConfirm(v);
        }
    }
}
