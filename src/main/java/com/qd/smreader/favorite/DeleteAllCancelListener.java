/*
 * Cancel button of the delete-all dialog opened from the menu; it dismisses the dialog and deletes
 * nothing.
 */
package com.qd.smreader.favorite;

import android.content.DialogInterface;

final class DeleteAllCancelListener implements DialogInterface.OnClickListener {
    final BookmarkPage owner;

    DeleteAllCancelListener(final BookmarkPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
