package com.qd.smreader.chat;

import android.app.Activity;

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
        // A reply flips the joined state, joining or leaving the room.
        this.activity.isJoined = !this.activity.isJoined;
        i = 0;
        // finish activities from the stack up to and including the chat room
        while (true) {
            Activity activityAt = ActivityStack.getInstance().getActivityAt(i);
            // Walks the activity stack from index 0, closing screens up to and including the first
            // chat room.
            if (activityAt != null && (activityAt instanceof ChatRoomActivity)) {
                activityAt.finish();
                this.activity.refreshRoomList();
                SocketManager.getInstance();
                long roomIdByKey = SocketManager.getRoomIdByKey(this.activity.roomKey);
                // Members are notified only when a room id is known for the key.
                if (roomIdByKey > 0) {
                    new ChatUserNotifyThread(this, roomIdByKey).start();
                }
                this.activity.finish();
                return;
            }
            // If no chat room is found, a null entry eventually throws here.
            activityAt.finish();
            i++;
        }
    }

    @Override // com.qd.smreader.chat.ChatHandler.ChatHandlerCallback
    public final void onTimeout(Object obj) {
    }
}
