/*
 * Confirm button that closes its dialog and then calls the page's syncNotes.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

final class NoteSyncListener implements DialogInterface.OnClickListener {
    final BookNotePage owner;

    NoteSyncListener(final BookNotePage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        owner.syncNotes();
    }
}
