/*
 * Background thread that runs ApplicationInit.autoLogin off the caller's thread.
 */
package com.qd.smreader.home;

import com.qd.smreader.ApplicationInit;

final class InitThread extends Thread {

    final ShuCheng shuCheng;
    final ApplicationInit init;

    InitThread(ShuCheng shuCheng, ApplicationInit init) {
        this.shuCheng = shuCheng;
        this.init = init;
    }

    @Override
    public final void run() {
        // The thread is built without a Runnable, so super.run() does nothing here.
        super.run();
        if (init != null) {
            init.autoLogin();
        }
    }
}
