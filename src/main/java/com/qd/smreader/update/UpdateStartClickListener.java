/*
 * Starts an update through UpdateManager with the checker's activity and smart-update callback
 * alone, with no progress callback; a null activity makes the click a no-op.
 */
package com.qd.smreader.update;

import android.content.DialogInterface;

import com.nd.android.smartupdate.UpdateManager;

final class UpdateStartClickListener implements android.content.DialogInterface.OnClickListener {

    UpdateStartClickListener(UpdateChecker uc) {
        this.owner = uc;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (owner.activity != null) {
            UpdateManager.getInstance();
            UpdateManager.startUpdate(owner.activity, owner.smartUpdateCallback);
        }
    }

    final UpdateChecker owner;
}
