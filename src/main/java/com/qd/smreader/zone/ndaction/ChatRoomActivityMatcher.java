/*
 * Filter for ActivityStack that accepts only ChatRoomActivity instances; the ChatNdAction kept in
 * the field is not read here.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.common.ActivityStack;

final class ChatRoomActivityMatcher implements ActivityStack.ActivityFilter {
    final ChatNdAction action;

    ChatRoomActivityMatcher(ChatNdAction chatNdAction) {
        this.action = chatNdAction;
    }

    @Override
    public final boolean test(BaseActivity baseActivity) {
        // instanceof is already false for null, so the null check does not change the result.
        return baseActivity != null && (baseActivity instanceof ChatRoomActivity);
    }
}
