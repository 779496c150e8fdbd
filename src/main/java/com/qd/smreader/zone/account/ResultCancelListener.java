/*
 * Cancel listener that hands the dialog's cancellation to ShowResultActivity.handleCancel,
 * ignoring which dialog was cancelled.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;

final class ResultCancelListener implements DialogInterface.OnCancelListener {
    final ShowResultActivity activity;

    ResultCancelListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        ShowResultActivity.handleCancel(activity);
    }
}
