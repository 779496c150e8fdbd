/*
 * On cancel, dismisses the dialog that was passed in when it is non-null and then finishes
 * ShowResultActivity.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;

final class ResultCancelDismissListener implements DialogInterface.OnCancelListener {

    final ShowResultActivity activity;

    ResultCancelDismissListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.finish();
    }
}
