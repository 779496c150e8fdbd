/*
 * Negative-button handler for the bookmark options dialog; its onClick has no statements, so the
 * bookmark is left unchanged.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

final class BookmarkOptionCancelListener implements DialogInterface.OnClickListener {
    final BookmarkActionPage owner;

    BookmarkOptionCancelListener(final BookmarkActionPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
