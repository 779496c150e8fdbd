/*
 * Drives the private chat handshake from the chat handler's events. A send shows the waiting view
 * and starts CheckSocketTask, a reply carrying a room id opens ChatRoomActivity for it, and a
 * timeout clears the wait. The pending flag links these steps, so only a reply that follows a send
 * opens a room.
 */
package com.qd.smreader.chat;

import android.content.Intent;

import com.qd.smreader.common.ActivityStack;

final class PrivateChatCallback implements ChatHandler.ChatHandlerCallback {
    final PrivateChatHelper helper;
    /**
     * True from the moment CheckSocketTask runs until a room opens or a timeout arrives. Replies
     * outside that window are ignored.
     */
    boolean pending;

    PrivateChatCallback(PrivateChatHelper privateChatHelper) {
        this.helper = privateChatHelper;
        this.pending = false;
    }

    @Override // com.qd.smreader.chat.ChatHandler.ChatHandlerCallback
    public final void onSend(Object obj) {
        this.helper.activity.showWaiting(true, 1);
        new CheckSocketTask(this).execute(new Void[0]);
    }

    @Override // com.qd.smreader.chat.ChatHandler.ChatHandlerCallback
    public final void onReply(Object obj) {
        ActivityStack instance;
        if (this.helper.activity != null && this.pending && obj != null && (obj instanceof String)) {
            String str = (String) obj;
            Intent intent = new Intent(this.helper.activity, ChatRoomActivity.class);
            intent.putExtra("room_id", str);
            intent.putExtra("room_type", this.helper.roomType);
            intent.putExtra("room_name", this.helper.customerServiceName);
            intent.putExtra("user_id", this.helper.customerServiceId);
            instance = ActivityStack.getInstance();
            // If this room's page is already in the stack, FLAG_ACTIVITY_CLEAR_TOP closes the
            // pages above it instead of stacking a second copy.
            if (instance.hasActivity(new ActivityRoomMatcher(this, str))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            this.helper.activity.startActivity(intent);
            // Cleared after starting, so a repeated reply does not open the room twice.
            this.pending = false;
        }
    }

    @Override // com.qd.smreader.chat.ChatHandler.ChatHandlerCallback
    public final void onTimeout(Object obj) {
        this.pending = false;
        this.helper.activity.hideWaiting();
    }
}
