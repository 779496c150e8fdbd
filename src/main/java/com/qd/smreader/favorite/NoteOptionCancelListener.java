/*
 * Cancel handler for a note options dialog; its onClick has no statements, so no note changes.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

final class NoteOptionCancelListener implements DialogInterface.OnClickListener {
    final BookNotePage owner;

    NoteOptionCancelListener(final BookNotePage page) {
        this.owner = page;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
