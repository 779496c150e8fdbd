/*
 * Runnable that tells the activity's chat list adapter its data changed, for posting to another
 * thread.
 */
package com.qd.smreader.chat;

final class AdapterRefreshRunnable implements Runnable {
    final ChatRoomActivity activity;

    AdapterRefreshRunnable(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
