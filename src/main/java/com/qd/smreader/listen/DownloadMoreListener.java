package com.qd.smreader.listen;

import android.content.DialogInterface;

/**
 * The voice picker's "download more" button: opens the speech engine's settings, where more
 * voices are installed.
 */
final class DownloadMoreListener implements DialogInterface.OnClickListener {
    final ListenController controller;

    DownloadMoreListener(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        controller.openEngineSettings();
    }
}
