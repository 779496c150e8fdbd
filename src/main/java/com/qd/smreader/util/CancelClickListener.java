/*
 * Click handler that cancels the BaseAlertDialog it was built with, whichever view it is attached
 * to.
 */
package com.qd.smreader.util;

import android.view.View;

import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

final class CancelClickListener implements View.OnClickListener {
    final BaseAlertDialog dialog;

    CancelClickListener(BaseAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
