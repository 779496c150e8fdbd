/*
 * Click handler that moves the browser up one directory level through navigateUp.
 */
package com.qd.smreader.browser.filebrowser;

import android.view.View;

final class UpButtonListener implements View.OnClickListener {
    private final FileBrowser browser;

    UpButtonListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        browser.navigateUp();
    }
}
