/*
 * Handles a tap on a book's chat entry. It records a statistics event, then looks up a cached room
 * for the book id through SocketManager. If a room is found it opens that room; otherwise it opens
 * the book chat screen using the book id and book name.
 */
package com.qd.smreader.zone.style.view;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.chat.data.BookRoomData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

final class ChatRoomClickListener implements View.OnClickListener {

    ChatRoomClickListener(StyleLayout layout, String bookId, String bookName) {
        this.layout = layout;
        this.chatRoomKey = bookId;
        this.fallbackKey = bookName;
    }

    @Override
    public final void onClick(View view) {
        StatisticsHelper.recordEvent(layout.getContext(), 60012, "书籍详情_聊天");
        SocketManager.getInstance();
        BookRoomData chatRoomInfo = SocketManager.getBookRoom(chatRoomKey);
        if (chatRoomInfo != null) {
            // The unread count is reset to zero and the room is saved back before the room is
            // opened.
            chatRoomInfo.unreadMessageCount = 0;
            SocketManager.getInstance().saveBookRoom(chatRoomInfo);
            // The fixed 0 and "1" are passed along with the room id, name, user count and book id.
            AppUtils.openChatRoom(layout.getContext(), chatRoomInfo.roomId, chatRoomInfo.roomName, chatRoomInfo.userCount, 0, chatRoomKey, "1");
        } else {
            Logger.debug("no chatRoomInfo!");
            // Without a cached room, the book id and book name are passed instead of room details.
            AppUtils.openBookChatRoom(layout.getContext(), chatRoomKey, fallbackKey);
        }
    }

    final String chatRoomKey;
    final String fallbackKey;
    final StyleLayout layout;
}
