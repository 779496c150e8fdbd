/*
 * After login succeeds, opens the chat user detail screen for the user id held in the second
 * element of the argument array.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.qd.smreader.chat.ChatUserDetailActivity;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreaderlib.util.Logger;

final class ChatUserDetailOpener implements LoginChecker.LoginCallback {
    final ChatNdAction action;
    final Activity     activity;
    final String[]     args;

    ChatUserDetailOpener(ChatNdAction chatNdAction, Activity activity, String[] args) {
        this.action = chatNdAction;
        this.activity = activity;
        this.args = args;
    }

    @Override
    public final void logined() {
        // A null or too-short array, or text that is not a valid long, throws here; the exception
        // is logged and no screen opens.
        try {
            Intent intent = new Intent(this.activity, ChatUserDetailActivity.class);
            intent.putExtra("user_id", Long.parseLong(this.args[1]));
            this.activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
