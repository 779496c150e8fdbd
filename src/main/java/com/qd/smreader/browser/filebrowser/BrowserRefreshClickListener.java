/*
 * Click handler that asks the file browser to go back one step or exit through goBackOrExit, and
 * does nothing else.
 */
package com.qd.smreader.browser.filebrowser;

import android.view.View;

final class BrowserRefreshClickListener implements View.OnClickListener {
    private final FileBrowser browser;

    BrowserRefreshClickListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        browser.goBackOrExit();
    }
}
