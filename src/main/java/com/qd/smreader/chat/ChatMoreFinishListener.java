/*
 * Click handler that closes the room settings page without sending any request or changing its
 * joined state.
 */
package com.qd.smreader.chat;

import android.view.View;

final class ChatMoreFinishListener implements View.OnClickListener {
    final ChatMoreDetailActivity activity;

    ChatMoreFinishListener(ChatMoreDetailActivity chatMoreDetailActivity) {
        this.activity = chatMoreDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
