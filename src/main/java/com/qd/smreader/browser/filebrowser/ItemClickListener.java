/*
 * Tap handler for list rows. A tap while resumeRefresh is set only clears that flag. Otherwise,
 * unless the browser is busy, it resets selectedItem to -1 and opens the tapped row.
 */
package com.qd.smreader.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    private final FileBrowser browser;

    ItemClickListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (browser.resumeRefresh) {
            browser.resumeRefresh = false;
        } else if (!browser.busy) {
            browser.selectedItem = -1;
            FileBrowser.openItem(browser, position);
        }
    }
}
