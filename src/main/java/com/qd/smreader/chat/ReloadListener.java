/*
 * Callback for reloading the room. Sending signals load start and runs ReloadTask, a reply calls
 * setLooker(false, true) and refreshes the room list, and a timeout does nothing.
 */
package com.qd.smreader.chat;

final class ReloadListener implements ChatHandler.ChatHandlerCallback {

    final ChatRoomActivity activity;

    ReloadListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(Object data) {
        if (activity.loadListener != null) {
            activity.loadListener.onLoadStart();
        }
        final ReloadTask reload = new ReloadTask(this);
        reload.execute();
    }

    @Override
    public void onReply(Object data) {
        activity.setLooker(false, true);
        activity.refreshRoomList();
    }

    @Override
    public void onTimeout(Object data) {
    }

}
