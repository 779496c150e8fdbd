/*
 * Runnable that calls FileTransferActivity.startServer off the main thread; results come back
 * through the activity's handler.
 */
package com.qd.miniserver;

final class ServiceStarter implements Runnable {

    final FileTransferActivity activity;

    ServiceStarter(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startServer();
    }
}
