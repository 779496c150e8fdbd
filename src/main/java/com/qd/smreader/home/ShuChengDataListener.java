/*
 * Advert-finish listener that turns off ShuCheng's back-exit flag. When the home tab is attached
 * and noTabSentinel is 1, it also moves the sentinel to -9874; in every other case the sentinel is
 * left unchanged.
 */
package com.qd.smreader.home;

final class ShuChengDataListener implements AdvManager.OnAdvFinishListener {

    final ShuCheng shuCheng;

    ShuChengDataListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onFinished() {
        shuCheng.backExitEnabled = false;
        if (!shuCheng.isHomeTabAttached() || shuCheng.noTabSentinel != 1) {
            return;
        } else {
            shuCheng.noTabSentinel = -9874;
        }
    }
}
