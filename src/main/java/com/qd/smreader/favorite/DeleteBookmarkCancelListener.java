/*
 * Cancel button of the single-bookmark delete confirmation; it closes the dialog and keeps the
 * bookmark.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

final class DeleteBookmarkCancelListener implements DialogInterface.OnClickListener {
    final BookmarkActionPage owner;

    DeleteBookmarkCancelListener(final BookmarkActionPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
