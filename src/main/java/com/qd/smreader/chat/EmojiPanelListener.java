package com.qd.smreader.chat;

import com.qd.smreader.emoji.EmojiLayout;

/**
 * Any show or hide of the emoji panel triggers the same update.
 */
final class EmojiPanelListener implements EmojiLayout.EmojiViewListener {

    final ChatRoomActivity activity;

    EmojiPanelListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelShown() {
        ChatRoomActivity.onEmojiPanelChanged(activity);
    }

    @Override
    public void onPanelHidden() {
        ChatRoomActivity.onEmojiPanelChanged(activity);
    }

}
