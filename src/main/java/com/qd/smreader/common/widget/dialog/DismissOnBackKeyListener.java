/*
 * Dismisses the push dialog on the first back-key event, ignoring key repeats; returning false
 * leaves the key unconsumed, so the dialog's own back handling still runs.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
    final GlobalPushDialog dialog;

    DismissOnBackKeyListener(GlobalPushDialog globalPushDialog) {
        dialog = globalPushDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.self.dismiss();
        }
        return false;
    }
}
