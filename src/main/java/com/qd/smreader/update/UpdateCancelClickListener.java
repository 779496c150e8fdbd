/*
 * Click listener tied to an UpdateChecker; onClick has an empty body, so a click starts no update
 * work.
 */
package com.qd.smreader.update;

import android.content.DialogInterface;

final class UpdateCancelClickListener implements android.content.DialogInterface.OnClickListener {

    UpdateCancelClickListener(UpdateChecker uc) {
        this.owner = uc;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    final UpdateChecker owner;
}
