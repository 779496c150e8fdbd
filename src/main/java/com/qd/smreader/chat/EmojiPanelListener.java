/*
 * Emoji panel listener that runs the activity's delayed task both when the panel is shown and when
 * it is hidden.
 */
package com.qd.smreader.chat;

import com.qd.smreader.emoji.EmojiLayout;

final class EmojiPanelListener implements EmojiLayout.EmojiViewListener {

    final ChatRoomActivity activity;

    EmojiPanelListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelShown() {
        activity.runDelayedTask();
    }

    @Override
    public void onPanelHidden() {
        activity.runDelayedTask();
    }

}
