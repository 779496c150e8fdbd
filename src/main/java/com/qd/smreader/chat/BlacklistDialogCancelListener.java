/*
 * Negative button of the blacklist dialog. It leaves the blacklist and the detail page untouched.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

final class BlacklistDialogCancelListener implements DialogInterface.OnClickListener {
    final ChatUserDetailActivity activity;

    BlacklistDialogCancelListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // cancel rather than dismiss, so any cancel listener set on the dialog also runs before it
        // closes.
        dialogInterface.cancel();
    }
}
