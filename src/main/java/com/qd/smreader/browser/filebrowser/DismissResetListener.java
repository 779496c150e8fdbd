/*
 * On dialog dismissal, clears resumeRefresh, which a long press sets, so the next tap on a list
 * row opens it instead of being swallowed.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;

final class DismissResetListener implements DialogInterface.OnDismissListener {
    private final FileBrowser browser;

    DismissResetListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        browser.resumeRefresh = false;
    }
}
