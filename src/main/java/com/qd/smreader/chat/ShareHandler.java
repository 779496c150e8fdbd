package com.qd.smreader.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands ShareBookManager's news (its state, or a shared book's message) to every listener on the
 * looper's thread.
 */
final class ShareHandler extends Handler {
    final ShareBookManager manager;

    ShareHandler(ShareBookManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (manager.listeners != null) {
            for (ShareBookManager.ShareListener listener : new java.util.ArrayList<ShareBookManager.ShareListener>(manager.listeners)) {
                listener.onResult(msg.obj);
            }
        }
    }
}
