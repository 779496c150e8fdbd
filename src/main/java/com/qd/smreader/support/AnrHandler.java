/*
 * Handler that shows the String carried in each message's obj as a long toast; AnrMonitor posts
 * its warnings through it.
 */
package com.qd.smreader.support;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.common.ToastUtils;

final class AnrHandler extends Handler {

    final AnrMonitor monitor;
    
    /**
     * @param monitor 监控
     */
    AnrHandler(AnrMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void handleMessage(Message msg) {
        ToastUtils.showLong((String) msg.obj);
    }
}
