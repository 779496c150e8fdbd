/*
 * Handler that calls Wait.blockExit() for every message it receives, whatever its what or payload.
 */
package com.qd.smreader.common;

import android.os.Handler;
import android.os.Message;

/**
 * 等待窗口的消息处理类
 * 
 */
final class WaitHandler extends Handler {
    @Override
    public final void handleMessage(final Message msg) {
        Wait.blockExit();
    }
}
