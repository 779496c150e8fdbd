/*
 * Cancel button of the clear-footprint dialog. It only records a statistics event and leaves the
 * footprint in place.
 */
package com.qd.smreader.chat;

import android.app.Activity;
import android.content.DialogInterface;

import com.qd.smreader.StatisticsHelper;

final class ClearFootprintCancelListener implements DialogInterface.OnClickListener {
    final ChatUserDetailActivity activity;
    final Activity context;

    ClearFootprintCancelListener(ChatUserDetailActivity chatUserDetailActivity, Activity activity) {
        this.activity = chatUserDetailActivity;
        this.context = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The event id is shared with the confirm button; only the label tells the two choices
        // apart.
        StatisticsHelper.recordEvent(this.context, 50106, "个人中心—清除足迹-取消");
    }
}
