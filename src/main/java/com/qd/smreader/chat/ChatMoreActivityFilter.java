/*
 * Stack filter that matches any ChatMoreDetailActivity with no room check, so a search finds such
 * a page whatever room it shows.
 */
package com.qd.smreader.chat;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class ChatMoreActivityFilter implements ActivityStack.ActivityFilter {
    final ChatUserDetailActivity activity;

    ChatMoreActivityFilter(ChatUserDetailActivity chatUserDetailActivity) {
        this.activity = chatUserDetailActivity;
    }

    @Override // com.qd.smreader.common.ActivityStack.ActivityFilter
    public final boolean test(BaseActivity baseActivity) {
        return baseActivity != null && (baseActivity instanceof ChatMoreDetailActivity);
    }
}
