/*
 * Bookshelf item-change listener bound to one book id. When a change arrives for exactly that id
 * it refreshes the layout's bottom view; changes for other ids are ignored.
 */
package com.qd.smreader.zone.style.view;

import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;

final class MatchedKeyListener implements BookshelfItemStatusManager.ItemChangeListener {

    MatchedKeyListener(StyleLayout layout, String keyId) {
        this.layout = layout;
        this.expectedKey = keyId;
    }

    @Override
    public final void onItemChanged(String bid) {
        if (expectedKey.equals(bid)) {
            layout.refreshBottomView();
        }
    }

    final String expectedKey;
    final StyleLayout layout;
}
