/*
 * Handler bound to the looper of the thread that creates it. It calls finishSplash when the
 * delayed message 121212 that showSplash posts arrives, and passes other messages to the default
 * Handler.
 */
package com.qd.smreader.home;

import android.os.Handler;
import android.os.Message;

final class AdvHandler extends Handler {
    final AdvManager manager;

    AdvHandler(AdvManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 闪屏广告展示超时
            case 121212 :
                this.manager.finishSplash();
                break;
            default :
                super.handleMessage(msg);
                break;
        }
    }
}
