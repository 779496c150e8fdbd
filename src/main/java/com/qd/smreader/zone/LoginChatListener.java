/*
 * Login callback that starts ChatRoomListActivity from the community activity once logined() is
 * called.
 */
package com.qd.smreader.zone;

import android.content.Intent;

import com.qd.smreader.chat.ChatRoomListActivity;
import com.qd.smreader.zone.account.LoginChecker;

final class LoginChatListener implements LoginChecker.LoginCallback {
    final CommunityActivity communityActivity;

    LoginChatListener(CommunityActivity communityActivity2) {
        communityActivity = communityActivity2;
    }

    @Override
    public final void logined() {
        Intent intent = new Intent(communityActivity, ChatRoomListActivity.class);
        communityActivity.startActivity(intent);
    }
}
