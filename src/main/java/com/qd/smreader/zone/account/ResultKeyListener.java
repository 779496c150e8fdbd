/*
 * Intercepts the back key in the result dialog: it removes the managed dialog by dialogId,
 * finishes the activity and consumes the event. Other keys return false and pass through.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ResultKeyListener implements DialogInterface.OnKeyListener {
    final ShowResultActivity activity;

    ResultKeyListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key code is checked, so both the down and the up back events take this branch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            activity.removeDialog(activity.dialogId);
            activity.finish();
            return true;
        }
        return false;
    }
}
