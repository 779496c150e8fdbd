/*
 * Background half of ServerLauncher.start. It prepares the native server only when start found
 * Wi-Fi on, then always sends empty message 0 to the launcher's handler.
 */
package com.qd.miniserver;

import android.app.Activity;

final class ServerStartTask implements Runnable {

    final ServerLauncher launcher;
    final Activity activity;

    ServerStartTask(ServerLauncher launcher, Activity activity) {
        this.launcher = launcher;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (launcher.waiting) {
            JNIInterface.prepareServer(activity);
        }
        launcher.handler.sendEmptyMessage(0);
    }
}
