package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.chat.data.ChatMessageData;

/**
 * A tap on a message's avatar: opens its sender's page. The view's tag is the message; system
 * messages and the user's own have no page to open.
 */
final class ItemClickListener implements View.OnClickListener {
    final ChatRoomActivity activity;

    ItemClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ChatMessageData) {
            ChatMessageData data = (ChatMessageData) tag;
            if (!data.isSystemMsg() && !data.isOwnSend()) {
                activity.openUserDetail(data.getUserId(), data.getUserName(), data.getUserpictureurl());
            }
        }
    }
}
