/*
 * Dialog button handler whose only effect is to dismiss the dialog it was clicked in.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;

    CloseDialogListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
