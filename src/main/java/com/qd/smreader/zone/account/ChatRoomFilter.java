/*
 * Activity-stack filter that matches only ChatRoomActivity instances and rejects null; the answer
 * depends only on the candidate's type, never on the held ShowResultActivity.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.common.ActivityStack;

final class ChatRoomFilter implements ActivityStack.ActivityFilter {
    final ShowResultActivity activity;

    ChatRoomFilter(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final boolean test(BaseActivity t) {
        return t != null && t instanceof ChatRoomActivity;
    }
}
