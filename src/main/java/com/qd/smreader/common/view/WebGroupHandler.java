package com.qd.smreader.common.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

final class WebGroupHandler extends Handler {

    final WebGroup webGroup;

    WebGroupHandler(WebGroup webGroup) {
        this.webGroup = webGroup;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // MSG_RELOAD reloads the web view if one exists; message 1133 passes on the MotionEvent
        // held in obj.
        if (msg.what == WebGroup.MSG_RELOAD) {
            if (webGroup.webView != null) {
                webGroup.webView.reload();
            }
        } else if (msg.what == 1133 && msg.obj != null) {
            webGroup.onInterceptTouchEvent((MotionEvent) msg.obj);
        }

    }
}
