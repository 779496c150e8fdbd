/*
 * Dialog button handler on the note page that only dismisses its dialog and changes no note.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

final class NoteCancelListener implements DialogInterface.OnClickListener {
    final BookNotePage owner;

    NoteCancelListener(final BookNotePage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
