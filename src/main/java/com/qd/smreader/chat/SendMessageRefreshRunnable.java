/*
 * Runnable that notifies the chat adapter of changed data; SendMessageListener posts it after a
 * timeout updates the list.
 */
package com.qd.smreader.chat;

final class SendMessageRefreshRunnable implements Runnable {

    final SendMessageListener listener;

    SendMessageRefreshRunnable(SendMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.adapter.notifyDataSetChanged();
    }

}
