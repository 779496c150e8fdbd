/*
 * Runs once a login check succeeds and opens the chat room list, passing the tab to select as the
 * init_tab_index extra.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.qd.smreader.chat.ChatRoomListActivity;
import com.qd.smreader.zone.account.LoginChecker;

final class ChatRoomListOpener implements LoginChecker.LoginCallback {
    final ChatNdAction action;
    final Activity     activity;
    final int          tabIndex;

    ChatRoomListOpener(ChatNdAction chatNdAction, Activity activity, int i) {
        this.action = chatNdAction;
        this.activity = activity;
        this.tabIndex = i;
    }

    @Override
    public final void logined() {
        Intent intent = new Intent(this.activity, ChatRoomListActivity.class);
        // The tab index is passed on exactly as given; no range check is made here.
        intent.putExtra("init_tab_index", this.tabIndex);
        this.activity.startActivity(intent);
    }
}
