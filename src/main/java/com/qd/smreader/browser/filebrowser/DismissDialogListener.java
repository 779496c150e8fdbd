/*
 * Dialog button handler whose whole action is to dismiss the dialog, with no change to the
 * browser's state.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;

    DismissDialogListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
