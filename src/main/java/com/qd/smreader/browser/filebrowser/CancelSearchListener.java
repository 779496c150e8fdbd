/*
 * Dialog button handler that leaves whole-device search mode by clearing the browser's
 * wholeSearchMode flag, then cancels the dialog.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

final class CancelSearchListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;

    CancelSearchListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        browser.wholeSearchMode = false;
        dialog.cancel();
    }
}
