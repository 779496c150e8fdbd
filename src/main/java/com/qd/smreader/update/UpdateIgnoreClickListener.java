/*
 * Click listener bound to an UpdateChecker whose onClick does nothing, so a click records nothing
 * and starts nothing.
 */
package com.qd.smreader.update;

import android.content.DialogInterface;

final class UpdateIgnoreClickListener implements android.content.DialogInterface.OnClickListener {

    UpdateIgnoreClickListener(UpdateChecker uc) {
        this.owner = uc;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    final UpdateChecker owner;
}
