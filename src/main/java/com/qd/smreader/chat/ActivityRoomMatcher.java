/*
 * Matches stack activities that are a ChatRoomActivity showing one given room, so
 * PrivateChatCallback can tell whether that room's page is already open.
 */
package com.qd.smreader.chat;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class ActivityRoomMatcher implements ActivityStack.ActivityFilter {
    final PrivateChatCallback owner;
    final String roomId;

    ActivityRoomMatcher(PrivateChatCallback privateChatCallback, String str) {
        this.owner = privateChatCallback;
        this.roomId = str;
    }

    @Override // com.qd.smreader.common.ActivityStack.ActivityFilter
    public final boolean test(BaseActivity baseActivity) {
        // roomId is the receiver of equals, so it must not be null. A chat room page whose own id
        // is null simply does not match.
        return (baseActivity instanceof ChatRoomActivity) && this.roomId.equals(((ChatRoomActivity) baseActivity).getRoomId());
    }
}
