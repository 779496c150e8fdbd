package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.util.AppUtils;

/**
 * A tap on a message's picture: fetches the picture and shows it in the room's large image viewer.
 * The view's tag is the message.
 */
final class ChatImageClickListener implements View.OnClickListener {
    final ChatRoomActivity activity;

    ChatImageClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ChatMessageData && ((ChatMessageData) tag).getPictureUrl() != null) {
            ChatMessageData data = (ChatMessageData) tag;
            AppUtils.fetchBitmap(data.getPictureUrl(), new ChatImageLoadListener(this, data));
        }
    }
}
