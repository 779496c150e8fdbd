/*
 * Dialog button handler on the note page whose only action is to dismiss the dialog.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

final class NoteDismissListener implements DialogInterface.OnClickListener {
    final BookNotePage owner;

    NoteDismissListener(final BookNotePage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
