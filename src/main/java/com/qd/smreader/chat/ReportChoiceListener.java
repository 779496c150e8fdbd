/*
 * Item handler of the report dialog's choice list. It stores the chosen reason on the page, where
 * ReportUserConfirmListener later submits it.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

import com.app.handyreader.R;

final class ReportChoiceListener implements DialogInterface.OnClickListener {
    final ChatUserDetailActivity activity;

    ReportChoiceListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // i is the tapped item's index, so the dialog list must be filled from this same
        // chat_user_report array.
        this.activity.reportReason = this.activity.getResources().getStringArray(R.array.chat_user_report)[i];
    }
}
