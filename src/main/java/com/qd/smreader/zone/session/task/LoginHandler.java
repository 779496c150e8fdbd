package com.qd.smreader.zone.session.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qd.smreader.home.ShuCheng;

/**
 * Refreshes the screens on the main thread after LoginManager logged in.
 */
final class LoginHandler extends Handler {
    final LoginManager manager;

    LoginHandler(LoginManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        ShuCheng.refreshAll();
    }
}
