/*
 * Click handler for the cancel button of the exit-listening dialog; it only dismisses the dialog
 * and leaves playback running.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    DismissListener(ListenController listenController) {
        this.controller = listenController;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
    final ListenController controller;

}
