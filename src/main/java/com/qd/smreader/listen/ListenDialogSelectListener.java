/*
 * Stores the clicked list position as the controller's tone index without applying it;
 * ToneListDialogListener later reads that index.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

final class ListenDialogSelectListener implements DialogInterface.OnClickListener {
    final ListenController controller;

    ListenDialogSelectListener(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.toneIndex = which;
    }
}
