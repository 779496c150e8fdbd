/*
 * Report click on a friend's detail page. It opens the report dialog, then records a statistics
 * event for the click whether or not a report is later sent.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.StatisticsHelper;

final class UserReportClickListener implements View.OnClickListener {
    final ChatUserDetailActivity activity;

    UserReportClickListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.showReportDialog();
        StatisticsHelper.recordEvent(view.getContext(), 50406, "好友个人中心—举报");
    }
}
