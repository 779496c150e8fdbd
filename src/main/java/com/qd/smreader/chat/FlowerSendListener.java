/*
 * Connects the send-flowers view to the user detail page. A sent count is passed straight to the
 * page, and updated flower info rewrites the page's flower counter.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.netprotocol.ChatUserDetailData;
import com.qd.smreader.chat.view.SendFlowersActionView;

final class FlowerSendListener implements SendFlowersActionView.OnFlowersListener {
    final ChatUserDetailActivity activity;

    FlowerSendListener(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // com.qd.smreader.chat.view.SendFlowersActionView.OnFlowersListener
    public final void onFlowersSent(int i) {
        this.activity.onFlowersSent(i);
    }

    @Override // com.qd.smreader.chat.view.SendFlowersActionView.OnFlowersListener
    public final void onFlowerInfoUpdated(ChatUserDetailData.FlowerInfo flowerInfo) {
        // With no counter view the update is dropped. A count of zero or less hides the view,
        // while a positive count changes only the text and leaves visibility as it was.
        if (this.activity.flowerCountView != null) {
            this.activity.flowerCountView.setText(flowerInfo.angleNumber + "");
            if (flowerInfo.angleNumber <= 0) {
                this.activity.flowerCountView.setVisibility(View.GONE);
            }
        }
    }
}
