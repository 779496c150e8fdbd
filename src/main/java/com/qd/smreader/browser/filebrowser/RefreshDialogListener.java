/*
 * Dialog button handler that posts message 7030 to the browser's handler, the same message the
 * delete, import and rename tasks post when they finish.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

final class RefreshDialogListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;

    RefreshDialogListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        browser.messageHandler.sendEmptyMessage(7030);
    }
}
