/*
 * Activity-stack filter matching only ChatRoomListActivity instances and rejecting null; the test
 * looks at the candidate's type alone, not at the held ShowResultActivity.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.ChatRoomListActivity;
import com.qd.smreader.common.ActivityStack;

final class ChatRoomListFilter implements ActivityStack.ActivityFilter {
    final ShowResultActivity activity;

    ChatRoomListFilter(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final boolean test(BaseActivity t) {
        return t != null && t instanceof ChatRoomListActivity;
    }
}
