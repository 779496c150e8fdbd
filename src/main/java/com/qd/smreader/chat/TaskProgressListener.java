package com.qd.smreader.chat;

import android.content.Intent;
import android.view.View;

/**
 * The group room's top-right button: opens the room's members page (ChatMoreDetailActivity).
 */
final class TaskProgressListener implements View.OnClickListener {
    final ChatRoomActivity activity;

    TaskProgressListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ChatMoreDetailActivity.class);
        intent.putExtra("title", activity.roomName);
        intent.putExtra("roomid", activity.roomId);
        intent.putExtra("roomtype", String.valueOf(activity.roomType));
        intent.putExtra("bookid", activity.bookId);
        intent.putExtra("type", 0);
        intent.putExtra("is_looker", activity.isLooker);
        activity.startActivity(intent);
    }
}
