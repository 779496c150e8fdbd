/*
 * Click handler on the user detail page that opens the blacklist confirmation dialog for the
 * action fixed at construction and records a statistics event.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.StatisticsHelper;

final class BlacklistClickListener implements View.OnClickListener {
    final boolean addToBlacklist;
    final ChatUserDetailActivity activity;

    BlacklistClickListener(ChatUserDetailActivity chatUserDetailActivity, boolean z) {
        this.activity = chatUserDetailActivity;
        this.addToBlacklist = z;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The dialog opens first. The event is recorded on each click, whether or not the user
        // later confirms.
        this.activity.showBlacklistDialog(this.addToBlacklist);
        StatisticsHelper.recordEvent(view.getContext(), 50407, "好友个人中心—加入黑名单");
    }
}
