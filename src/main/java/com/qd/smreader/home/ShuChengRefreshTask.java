/*
 * Runnable that calls ShuCheng.fetchRemoteConfig when run, so the fetch can be posted for later.
 */
package com.qd.smreader.home;

final class ShuChengRefreshTask implements Runnable {

    final ShuCheng shuCheng;

    ShuChengRefreshTask(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void run() {
        shuCheng.fetchRemoteConfig();
    }
}
