/*
 * Dialog click listener whose onClick does nothing, so choosing its button triggers no action of
 * its own.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final CommentActivity activity;

    EmptyDialogClickListener(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
