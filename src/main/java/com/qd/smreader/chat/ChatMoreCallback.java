/*
 * Reacts to the room settings page's chat handler events. A send shows the waiting view and starts
 * ChatMoreTask, which sends a request keyed by the room. A reply flips the page's joined state,
 * closes chat room pages, refreshes the room list, may start a notify thread and closes the page.
 * ChatMoreTask reads isJoined before the reply flips it, so the flag still holds the old state
 * while the request runs.
 */
package com.qd.smreader.chat;

import android.app.Activity;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.ActivityStack;

final class ChatMoreCallback implements ChatHandler.ChatHandlerCallback {
    final ChatMoreDetailActivity activity;

    ChatMoreCallback(ChatMoreDetailActivity chatMoreDetailActivity) {
        this.activity = chatMoreDetailActivity;
    }

    @Override // com.qd.smreader.chat.ChatHandler.ChatHandlerCallback
    public final void onSend(Object obj) {
        this.activity.showWaiting(false, 1);
        new ChatMoreTask(this).execute(new Void[0]);
    }

    @Override // com.qd.smreader.chat.ChatHandler.ChatHandlerCallback
    public final void onReply(Object obj) {
        int i;
        // The flip happens only on a reply; onTimeout does nothing, so a timed-out request leaves
        // isJoined unchanged.
        this.activity.isJoined = !this.activity.isJoined;
        i = 0;
        // finish activities from the stack up to and including the chat room; opened from the room
        // list, with no chat room below, only this page closes
        boolean inRoom = ActivityStack.getInstance().findActivity(new ActivityStack.ActivityFilter() {
            @Override
            public boolean test(BaseActivity a) {
                return a instanceof ChatRoomActivity;
            }
        }) != null;
        // Example: with inRoom true, indices 0 and 1 are ordinary pages and 2 is a
        // ChatRoomActivity. The loop finishes 0 and 1, and 2 is finished just before the exit.
        // With inRoom false the first pass exits at once.
        while (true) {
            Activity activityAt = inRoom ? ActivityStack.getInstance().getActivityAt(i) : null;
            if (activityAt == null || (activityAt instanceof ChatRoomActivity)) {
                if (activityAt != null) {
                    activityAt.finish();
                }
                this.activity.refreshRoomList();
                SocketManager.getInstance();
                long roomIdByKey = SocketManager.getRoomIdByKey(this.activity.roomKey);
                // A room id of zero or less from the key lookup skips the notify thread, but the
                // list refresh and page close still happen.
                if (roomIdByKey > 0) {
                    new ChatUserNotifyThread(this, roomIdByKey).start();
                }
                this.activity.finish();
                return;
            }
            // The walk ends at the chat room found above.
            activityAt.finish();
            i++;
        }
    }

    @Override // com.qd.smreader.chat.ChatHandler.ChatHandlerCallback
    public final void onTimeout(Object obj) {
    }
}
