/*
 * Button listener that restarts an update with only the smart-update callback, unlike the confirm
 * listeners that also pass a progress callback; it is ignored while the checker has no activity.
 */
package com.qd.smreader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class UpdateRetryClickListener implements android.content.DialogInterface.OnClickListener {

    UpdateRetryClickListener(UpdateChecker uc) {
        this.owner = uc;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (owner.activity != null) {
            UpdateManager.getInstance();
            UpdateManager.startUpdate(owner.activity, owner.smartUpdateCallback);
        }
    }

    final UpdateChecker owner;
}
