/*
 * Handles a tap on a chat-room row. The row's tag holds its ChatRoomData, which becomes the share
 * screen's selected room and is marked in the adapter before the list redraws.
 */
package com.qd.smreader.share;

import android.view.View;

import com.qd.smreader.chat.data.ChatRoomData;

final class ChatRoomItemClickListener implements View.OnClickListener {

    final ShareChatRoom chatRoom;

    ChatRoomItemClickListener(ShareChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public final void onClick(View view) {
        if (view == null || view.getTag() == null) {
            return;
        }

        ChatRoomData room = (ChatRoomData) view.getTag();
        chatRoom.selectedRoom = room;
        chatRoom.adapter.markChoice(room);
        chatRoom.adapter.notifyDataSetChanged();
    }
}
