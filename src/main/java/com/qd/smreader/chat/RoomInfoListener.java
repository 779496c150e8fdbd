/*
 * Callback for joining a book's chat room. Sending shows the loading view and starts RoomJoinTask.
 * A reply ends any header refresh. If the reply is a BookRoomData, its room id, name and user
 * count are copied into the activity, the right button is shown, the active flag is cleared and
 * the room list is refreshed. Any other reply shows the error page. A timeout ends the refresh and
 * shows the empty state.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.chat.data.BookRoomData;

final class RoomInfoListener implements ChatHandler.ChatHandlerCallback {

    final ChatRoomActivity activity;

    RoomInfoListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(Object data) {
        if (activity.refreshGroup != null) {
            activity.refreshGroup.showLoadingView();
        }
        final RoomJoinTask join = new RoomJoinTask(this);
        join.execute();
    }

    @Override
    public void onReply(Object data) {
        if ((activity.refreshGroup != null) && activity.refreshGroup.isHeaderViewRefresh()) {
            activity.refreshGroup.doHeaderViewRefreshComplete();
        }
        if ((data != null) && (data instanceof BookRoomData)) {
            final BookRoomData room = ((BookRoomData) data);
            activity.roomId = room.roomId;
            activity.roomName = room.roomName;
            activity.userCount = room.userCount;

            if (activity.rightButton != null) {
                activity.rightButton.setVisibility(View.VISIBLE);
            }

            activity.bookRoomActive = false;

            activity.refreshRoomList();
        } else {
            activity.showErrorPage();
        }
    }

    @Override
    public void onTimeout(Object data) {
        if ((activity.refreshGroup != null) && activity.refreshGroup.isHeaderViewRefresh()) {
            activity.refreshGroup.doHeaderViewRefreshComplete();
        }
        activity.showEmptyState(true);
    }

}
