/*
 * On a dialog button click, dismisses the dialog that was passed in when it is non-null, then
 * finishes ShowResultActivity.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;

final class ResultCloseListener implements DialogInterface.OnClickListener {
    final ShowResultActivity activity;

    ResultCloseListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.finish();
    }
}
