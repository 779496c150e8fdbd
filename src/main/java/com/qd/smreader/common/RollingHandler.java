/*
 * Handler for the rolling controller that hides the speed label on message 1635, which
 * RollingSeekListener posts one second after each progress change; other messages go to the
 * default handling.
 */
package com.qd.smreader.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RollingHandler extends Handler {
    final RollingController owner;

    RollingHandler(RollingController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1635:
                // 延时隐藏进度标签
                if (owner.label != null) {
                    // INVISIBLE rather than GONE, so the label keeps its space in the layout.
                    owner.label.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

}
