/*
 * Negative button of the report dialog. It cancels the dialog and submits nothing, but a reason
 * already picked stays stored on the page.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

final class ReportDialogCancelListener implements DialogInterface.OnClickListener {
    final ChatUserDetailActivity activity;

    ReportDialogCancelListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
