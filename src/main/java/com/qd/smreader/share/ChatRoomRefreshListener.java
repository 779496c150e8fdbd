/*
 * Restarts the chat-room list on pull-to-refresh: the list is replaced with an empty one, the
 * paging offset is reset, and rooms are loaded again from the start.
 */
package com.qd.smreader.share;

import com.qd.smreader.common.view.RefreshGroup;

import java.util.ArrayList;

final class ChatRoomRefreshListener implements RefreshGroup.RefreshListener {

    final ShareChatRoom chatRoom;

    ChatRoomRefreshListener(ShareChatRoom shareChatRoom) {
        this.chatRoom = shareChatRoom;
    }

    @Override
    public final void onScrollChanged(int viewId) {

    }

    @Override
    public final void onRefresh() {
        chatRoom.roomList = new ArrayList<>();
        ShareChatRoom.resetOffset(chatRoom);
        chatRoom.loadChatRooms();
    }
}
