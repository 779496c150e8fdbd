/*
 * Confirm button of the single-bookmark delete dialog. It closes the dialog first, then hands its
 * bookmark to deleteBookmark, which in BookmarkPage removes it through BookmarkManager and reloads
 * the list.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

import com.qd.smreader.newreader.model.bean.BookmarkBean;

final class DeleteBookmarkListener implements DialogInterface.OnClickListener {
    final BookmarkActionPage owner;
    final BookmarkBean bookmark;

    DeleteBookmarkListener(final BookmarkActionPage owner, final BookmarkBean bookmark) {
        this.owner    = owner;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        owner.deleteBookmark(bookmark);
    }
}
