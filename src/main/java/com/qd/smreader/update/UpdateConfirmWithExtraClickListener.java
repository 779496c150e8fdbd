/*
 * Same action as UpdateConfirmClickListener: while the checker still has an activity, a click
 * starts an update with both the progress and smart-update callbacks; otherwise the click is
 * ignored.
 */
package com.qd.smreader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class UpdateConfirmWithExtraClickListener implements android.content.DialogInterface.OnClickListener {

    UpdateConfirmWithExtraClickListener(UpdateChecker uc) {
        this.owner = uc;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (owner.activity != null) {
            UpdateManager.getInstance();
            UpdateManager.startUpdate(owner.activity, owner.progressCallback, owner.smartUpdateCallback);
        }
    }

    final UpdateChecker owner;
}
