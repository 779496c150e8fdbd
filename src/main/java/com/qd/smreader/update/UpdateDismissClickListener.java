/*
 * Click listener holding its UpdateChecker; the empty onClick means the click triggers no update
 * action.
 */
package com.qd.smreader.update;

import android.content.DialogInterface;

final class UpdateDismissClickListener implements android.content.DialogInterface.OnClickListener {

    UpdateDismissClickListener(UpdateChecker uc) {
        this.owner = uc;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    final UpdateChecker owner;
}
