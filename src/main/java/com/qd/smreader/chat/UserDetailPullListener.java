/*
 * Receives the user detail download. A result hides the waiting view and is shown on the page. An
 * error ends a running pull-down refresh and hides the waiting view.
 */
package com.qd.smreader.chat;

import com.qd.netprotocol.ChatUserDetailData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class UserDetailPullListener implements PullListener {
    final ChatUserDetailActivity activity;

    UserDetailPullListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // com.qd.smreader.common.data.PullListener
    public final void onPulled(int tag, Object data, DataPullover.RequestOptions requestOptions) {
        // data is cast without a check, so this listener must only serve requests that return
        // ChatUserDetailData.
        ChatUserDetailData chatUserDetailData = (ChatUserDetailData) data;
        this.activity.hideWaiting();
        this.activity.showUserDetail(chatUserDetailData);
    }

    @Override // com.qd.smreader.common.data.PullListener
    public final void onError(int tag, int errorCode, DataPullover.RequestOptions requestOptions) {
        // Only an active header refresh is completed, so an error from a plain load leaves the
        // refresh view alone.
        if (this.activity.refreshGroup != null && this.activity.refreshGroup.isHeaderViewRefresh()) {
            this.activity.refreshGroup.doHeaderViewRefreshComplete();
        }
        this.activity.hideWaiting();
    }
}
