/*
 * Handler for the browser screen that ignores message content; every message finishes the activity
 * on the Looper of the thread that created the handler.
 */
package com.qd.smreader.zone;

import android.os.Handler;
import android.os.Message;

final class ShowInfoFinishHandler extends Handler
{

    final ShowInfoBrowserActivity activity;

    ShowInfoFinishHandler(ShowInfoBrowserActivity browserActivity)
    {
        activity = browserActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        activity.finish();
    }
}
