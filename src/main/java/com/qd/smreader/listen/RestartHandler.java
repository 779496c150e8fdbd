/*
 * Runs when the 2-second init timeout message arrives and feeds code 21003 to the init listener,
 * which then takes its failure branch.
 */
package com.qd.smreader.listen;

import android.os.Handler;
import android.os.Message;

/**
 * 初始化超时后以错误码回调初始化监听
 */
final class RestartHandler extends Handler {

    final XunFeiTtsEngine owner;

    RestartHandler(XunFeiTtsEngine engine) {
        owner = engine;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.initListener.onInit(21003);
    }
}
