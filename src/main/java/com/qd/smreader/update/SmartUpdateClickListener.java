/*
 * Update button of the forced SmartUpdate dialog built in handleResponse; it starts
 * UpdateManager's update on the checker's activity, reporting progress through
 * smartUpdateCallback, and does nothing when the activity is null.
 */
package com.qd.smreader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class SmartUpdateClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker checker;

    SmartUpdateClickListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onClick(
            final DialogInterface dialog, final int which) {
        if (checker.activity != null) {
            UpdateManager.getInstance();
            UpdateManager.startUpdate(checker.activity, checker.smartUpdateCallback);
        }
    }
}
