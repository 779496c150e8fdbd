/*
 * Selects the last message row in the list view when there are messages and a list.
 */
package com.qd.smreader.chat;

final class ScrollToBottomRunnable implements Runnable {

    final ChatRoomActivity activity;

    ScrollToBottomRunnable(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.messageList != null && !activity.messageList.isEmpty() && activity.listView != null) {
            int lastPosition = activity.messageList.size() - 1;
            if (activity.hasHistoryHeader()) {
                // The history header sits before the messages, so the last message is one row
                // lower; e.g. 10 messages select position 10 instead of 9.
                activity.listView.setSelection(lastPosition + 1);
            } else {
                activity.listView.setSelection(lastPosition);
            }
            // -1 resets the top-scroll count, so the scroll listener's next comparison starts
            // fresh.
            activity.endVisibleCount = -1;
        }
    }

}
