/*
 * Activity-stack filter that matches only ChatUserDetailActivity instances and rejects null; the
 * result depends only on the candidate's type, not on the held ShowResultActivity.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.ChatUserDetailActivity;
import com.qd.smreader.common.ActivityStack;

final class ChatUserDetailFilter implements ActivityStack.ActivityFilter {
    final ShowResultActivity activity;

    ChatUserDetailFilter(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final boolean test(BaseActivity t) {
        return t != null && t instanceof ChatUserDetailActivity;
    }
}
