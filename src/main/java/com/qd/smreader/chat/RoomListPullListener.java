/*
 * Callback for pulling new room messages. Sending sets the new-message flag, which keeps the
 * scroll listener from requesting history, shows the loading view and starts RoomListPullTask. A
 * reply clears the flag and reports success. A timeout clears it, ends any header refresh and
 * shows the empty state.
 */
package com.qd.smreader.chat;

import com.qd.smreaderlib.util.Logger;

final class RoomListPullListener implements ChatHandler.ChatHandlerCallback {

    final ChatRoomActivity activity;

    RoomListPullListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(Object data) {
        activity.hasNewMessage = true;
        if (activity.refreshGroup != null) {
            activity.refreshGroup.showLoadingView();
        }
        final RoomListPullTask pull = new RoomListPullTask(this);
        pull.execute();
    }

    @Override
    public void onReply(Object data) {
        activity.hasNewMessage = false;
        Logger.error("pullListSuccess from [pulllist]");
        activity.onPullSuccess();
    }

    @Override
    public void onTimeout(Object data) {
        activity.hasNewMessage = false;
        if (activity.refreshGroup != null && activity.refreshGroup.isHeaderViewRefresh()) {
            activity.refreshGroup.doHeaderViewRefreshComplete();
        }
        activity.showEmptyState(true);
    }

}
