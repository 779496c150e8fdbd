/*
 * Button listener that starts an update through UpdateManager with the checker's activity plus
 * both its progress and smart-update callbacks; it does nothing while the activity is null.
 */
package com.qd.smreader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class UpdateConfirmClickListener implements android.content.DialogInterface.OnClickListener {

    UpdateConfirmClickListener(UpdateChecker uc) {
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
