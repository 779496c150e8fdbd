/*
 * Login callback that, after login, opens ChatUserDetailActivity for the user in
 * ShelfMenu.personalData, passing the numeric id, nickname and avatar URL.
 */
package com.qd.smreader.home;

import android.content.Intent;
import android.text.TextUtils;

import com.qd.smreader.chat.ChatUserDetailActivity;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreaderlib.util.Logger;

final class OpenChatDetailCallback implements LoginChecker.LoginCallback {
    final PersonalCenterClickListener parent;

    OpenChatDetailCallback(PersonalCenterClickListener chatDetailCallback) {
        parent = chatDetailCallback;
    }

    @Override
    public final void logined() {
        try {
            // Without loaded personal data or a user id there is nothing to show, so no screen
            // opens.
            if (parent.home.personalData == null || TextUtils.isEmpty(parent.home.personalData.userId)) {
                return;
            }
            Intent intent = new Intent(parent.home.activity, ChatUserDetailActivity.class);
            // The id is parsed as a long; a non-numeric id throws, is caught below and logged, and
            // the activity is not started.
            intent.putExtra("user_id", Long.parseLong(parent.home.personalData.userId));
            intent.putExtra("user_name", parent.home.personalData.nickName);
            intent.putExtra("user_pic", parent.home.personalData.userHeadImgUrl);
            parent.home.activity.startActivity(intent);
        }catch (Exception e) {
            Logger.error(e);
        }

    }
}
