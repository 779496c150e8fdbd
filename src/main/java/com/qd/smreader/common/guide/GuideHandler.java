/*
 * Handler bound to the guide activity; handleMessage only calls the base implementation, so
 * messages sent to it have no further effect.
 */
package com.qd.smreader.common.guide;

import android.os.Handler;
import android.os.Message;

final class GuideHandler extends Handler{

    final ShelfGuideActivity activity;

    GuideHandler(ShelfGuideActivity shelfguideactivity) {
        super();
        activity = shelfguideactivity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
