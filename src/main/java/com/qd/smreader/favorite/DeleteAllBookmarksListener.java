/*
 * Confirm button of the delete-all dialog opened from the menu. With no row at hand, it builds an
 * empty BookmarkBean holding only the page's "bookId" argument and passes that to
 * deleteAllBookmarks.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

import com.qd.smreader.newreader.model.bean.BookmarkBean;

final class DeleteAllBookmarksListener implements DialogInterface.OnClickListener {
    final BookmarkPage owner;

    DeleteAllBookmarksListener(final BookmarkPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        final BookmarkBean bookmark = new BookmarkBean();
        // owner.arguments must be non-null by the time this button is pressed.
        bookmark.setBookId(owner.arguments.getString("bookId"));
        owner.deleteAllBookmarks(bookmark);
    }
}
