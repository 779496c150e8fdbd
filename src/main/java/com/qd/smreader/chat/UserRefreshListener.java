/*
 * Pull-down refresh listener for the user detail page. A refresh reloads the page data, and scroll
 * changes are ignored.
 */
package com.qd.smreader.chat;

import com.qd.smreader.common.view.RefreshGroup;

final class UserRefreshListener implements RefreshGroup.RefreshListener {
    final ChatUserDetailActivity activity;

    UserRefreshListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // com.qd.smreader.common.view.RefreshGroup.RefreshListener
    public final void onScrollChanged(int i) {
    }

    @Override // com.qd.smreader.common.view.RefreshGroup.RefreshListener
    public final void onRefresh() {
        this.activity.refreshData();
    }
}
