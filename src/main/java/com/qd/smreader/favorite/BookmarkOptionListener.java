/*
 * Handles a pick from the bookmark options list, dismissing the list first. Item 0 opens the
 * bookmark, item 1 asks to confirm deleting it, and item 2 asks to confirm deleting all bookmarks
 * of its book; any other position does nothing.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

import com.qd.smreader.newreader.model.bean.BookmarkBean;

final class BookmarkOptionListener implements DialogInterface.OnClickListener {
    final BookmarkActionPage owner;
    final BookmarkBean bookmark;

    BookmarkOptionListener(final BookmarkActionPage owner, final BookmarkBean bookmark) {
        this.owner    = owner;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        switch (which) {
            case 0: {
                owner.onBookmarkSelected(bookmark);
                break;
            }
            case 1: {
                // In showActionDialog, type 0 is the single-delete confirmation and type 1 the
                // delete-all confirmation.
                owner.showActionDialog(0, bookmark);
                break;
            }
            case 2: {
                owner.showActionDialog(1, bookmark);
                break;
            }
        }
    }
}
