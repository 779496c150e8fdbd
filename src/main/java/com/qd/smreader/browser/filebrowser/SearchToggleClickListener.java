/*
 * Search button handler that either leaves search or starts a keyword search over the device.
 */
package com.qd.smreader.browser.filebrowser;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

final class SearchToggleClickListener implements View.OnClickListener {
    private final FileBrowser browser;

    SearchToggleClickListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        // With searchEmpty set, the click leaves search: index -1, keyboard hidden, search cleared
        // and panel hidden.
        if (browser.searchEmpty) {
            browser.wholeSearchMode = false;
            browser.wholeSearchIndex = -1;
            AppUtils.hideSoftInput(browser);
            browser.clearSearch();
            browser.hideSearchPanel();
            return;
        }
        FileBrowser.saveSearchKeyword(browser);
        browser.wholeSearchMode = true;
        if (TextUtils.isEmpty(browser.searchKeyword)) {
            ToastUtils.showResLong(R.string.nullforsearch);
            return;
        }
        // Index 0 is the value for which ListFilesTask runs the keyword search with searchKeyword.
        browser.wholeSearchIndex = 0;
        browser.hideSearchPanel();
        browser.messageHandler.sendEmptyMessage(7030);
    }
}
