/*
 * When the background service is ready, keeps it as the browser's downloadLoader; while that field
 * is null, the delete and rename listeners skip their in-use folder check.
 */
package com.qd.smreader.browser.filebrowser;

import com.qd.smreader.download.BackgroundTask;

final class BrowserServiceConnector extends BackgroundTask {
    private final FileBrowser browser;

    BrowserServiceConnector(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onServiceReady() {
        super.onServiceReady();
        browser.downloadLoader = getService();
    }
}
