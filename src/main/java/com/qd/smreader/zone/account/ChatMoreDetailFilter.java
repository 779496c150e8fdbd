/*
 * Activity-stack filter that matches only ChatMoreDetailActivity instances, rejecting null; the
 * result depends on the candidate's type alone, not on the held ShowResultActivity.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.ChatMoreDetailActivity;
import com.qd.smreader.common.ActivityStack;

final class ChatMoreDetailFilter implements ActivityStack.ActivityFilter {
    final ShowResultActivity activity;

    ChatMoreDetailFilter(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final boolean test(BaseActivity t) {
        return t != null && t instanceof ChatMoreDetailActivity;
    }
}
