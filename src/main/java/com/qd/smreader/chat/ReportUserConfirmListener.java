/*
 * Confirm button of the report dialog. It closes the dialog, submits the reason stored by
 * ReportChoiceListener, and shows a success toast only when submitReport returns true.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

final class ReportUserConfirmListener implements DialogInterface.OnClickListener {
    final ChatUserDetailActivity activity;

    ReportUserConfirmListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // If no item was tapped, the submitted reason is whatever the page held before.
        if (this.activity.submitReport(this.activity.reportReason)) {
            ToastUtils.showRes(R.string.chat_user_report_success);
        }
    }
}
