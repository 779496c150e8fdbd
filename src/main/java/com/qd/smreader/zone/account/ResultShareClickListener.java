/*
 * Opens the action URL when one is set, then dismisses the dialog when it is non-null and finishes
 * ShowResultActivity whether or not a URL was opened.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.qd.smreader.util.AppUtils;

final class ResultShareClickListener implements DialogInterface.OnClickListener {

    final ShowResultActivity activity;

    ResultShareClickListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(activity.actionUrl)) {
            AppUtils.handleUrlClick(activity, activity.actionUrl);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.finish();
    }
}
