/*
 * Dialog button handler on the note page whose only action is to dismiss the dialog.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

final class NoteCloseListener implements DialogInterface.OnClickListener {
    final BookNotePage owner;

    NoteCloseListener(final BookNotePage page) {
        this.owner = page;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
