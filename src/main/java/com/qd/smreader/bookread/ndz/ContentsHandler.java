package com.qd.smreader.bookread.ndz;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the page of chapters that holds the last read one, with it selected.
 */
final class ContentsHandler extends Handler {
    private final NDZContents contents;

    ContentsHandler(NDZContents contents) {
        this.contents = contents;
    }

    @Override
    public final void handleMessage(Message msg) {
        contents.updatePageInfo(contents.currentPage);
        contents.refreshPage();
        if (contents.currentPage == contents.selectedPage && contents.selectedIndex >= 0) {
            contents.listView.setSelection(contents.selectedIndex);
        }
    }
}
