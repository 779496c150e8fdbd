package com.qd.smreader.chat.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity changes: when the network comes back while the chat socket runs, reconnects
 * it off the main thread.
 */
public class SocketNetStateBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && SocketManager.getInstance().isRunning()) {
            new Thread(new SocketNetStateRunnable(this)).start();
        }
    }
}
