/*
 * Click handler that reloads the user detail page through refreshData, the same reload the
 * pull-down refresh uses.
 */
package com.qd.smreader.chat;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final ChatUserDetailActivity activity;

    RefreshClickListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.refreshData();
    }
}
