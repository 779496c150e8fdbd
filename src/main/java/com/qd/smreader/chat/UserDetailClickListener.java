/*
 * Click handler that opens the private chat from the user detail page, gated by AppUtils.checkFlag
 * on the view's hash code and 1000.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class UserDetailClickListener implements View.OnClickListener {
    final ChatUserDetailActivity activity;

    UserDetailClickListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (AppUtils.checkFlag(view.hashCode(), 1000)) {
            this.activity.openPrivateChat();
        }
    }
}
