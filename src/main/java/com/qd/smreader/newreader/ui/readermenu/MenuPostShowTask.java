/*
 * Deferred setup for ReaderMenuPopup, posted with a 100 ms delay by its constructor. It guards the
 * seek bar's touches, sets the download button's visibility and configures the caption bar.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.view.View;

import com.qd.smreader.common.view.ViewHelper;

final class MenuPostShowTask implements Runnable {

    final ReaderMenuPopup menu;

    MenuPostShowTask(ReaderMenuPopup menuPopup) {
        menu = menuPopup;
    }

    public void run() {
        ViewHelper.setSeekBarTouchGuard(menu.progressBar);
        // The book is checked first because isAutoBuyEnabled reads the page's book id and name.
        menu.downloadButton.setVisibility(menu.book != null && !menu.book.isLocal() && ReaderMenuPopup.isAutoBuyEnabled(menu)
                ? View.VISIBLE
                : View.GONE);
        menu.setupCaptionBar();
    }
}
