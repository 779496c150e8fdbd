/*
 * Cancel button of the forced SmartUpdate dialog; its onClick does nothing, so pressing it starts
 * no update.
 */
package com.qd.smreader.update;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker checker;

    NoOpClickListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onClick(
            final DialogInterface dialog, final int which) {
    }
}
