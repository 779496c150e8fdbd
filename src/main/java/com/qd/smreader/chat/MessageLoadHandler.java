package com.qd.smreader.chat;

import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.util.AppUtils;

/**
 * A tap on a message's book attachment opens the book's link.
 */
final class MessageLoadHandler implements ChatRoomActivity.ChatAdapterEventListener {
    final ChatRoomActivity activity;

    MessageLoadHandler(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageAction(ChatMessageData data) {
        if (data != null && data.getAttachment() != null) {
            AppUtils.handleUrlClick(activity, data.getAttachment().href);
        }
    }
}
