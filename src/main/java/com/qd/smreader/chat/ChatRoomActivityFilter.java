/*
 * Activity-stack filter that matches only ChatRoomListActivity instances; the stored chat room
 * activity plays no part in the test.
 */
package com.qd.smreader.chat;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class ChatRoomActivityFilter implements ActivityStack.ActivityFilter {

    final ChatRoomActivity activity;

    ChatRoomActivityFilter(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(BaseActivity act) {
        return (act != null) && (act instanceof ChatRoomListActivity);
    }

}
