/*
 * Hands every message to ShuCheng.handleMainMessage, running on the Looper of the thread that
 * created this handler.
 */
package com.qd.smreader.home;

import android.os.Handler;
import android.os.Message;

final class ShuChengMessageHandler extends Handler
{
    final ShuCheng shuCheng;

    ShuChengMessageHandler(ShuCheng shuCheng)
    {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void handleMessage(Message message)
    {
        shuCheng.handleMainMessage(message);
    }
}
