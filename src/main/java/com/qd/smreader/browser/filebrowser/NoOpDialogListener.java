/*
 * Dialog button handler with an empty body, for a button whose click needs no action of its own.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    private final FileBrowser browser;

    NoOpDialogListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
