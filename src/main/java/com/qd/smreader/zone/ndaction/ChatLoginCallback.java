/*
 * Login callback that opens the chat room list from the given Activity once the user is logged in.
 * A new Intent is built on each call.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.qd.smreader.chat.ChatRoomListActivity;
import com.qd.smreader.zone.account.LoginChecker;

final class ChatLoginCallback implements LoginChecker.LoginCallback
{
    final ChatNdAction owner;
    final Activity activity;

    ChatLoginCallback(final ChatNdAction owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void logined() {
        activity.startActivity(new Intent(activity, ChatRoomListActivity.class));
    }
}
