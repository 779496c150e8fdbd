/*
 * Confirm button of the delete-all confirmation opened from the options list. It dismisses the
 * dialog, then passes its bookmark to deleteAllBookmarks, which BookmarkPage carries out using the
 * bookmark's book id.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

import com.qd.smreader.newreader.model.bean.BookmarkBean;

final class ClearBookmarksListener implements DialogInterface.OnClickListener {
    final BookmarkActionPage owner;
    final BookmarkBean bookmark;

    ClearBookmarksListener(final BookmarkActionPage owner, final BookmarkBean bookmark) {
        this.owner    = owner;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        owner.deleteAllBookmarks(bookmark);
    }
}
