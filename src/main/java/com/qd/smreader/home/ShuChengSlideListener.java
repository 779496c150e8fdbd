/*
 * Home action bound to ShuCheng. execute refreshes the slide menu view and then its data, in that
 * order. cancel refreshes bookshelf data only when AdaptConfig's keep-on-record option is on, and
 * otherwise does nothing.
 */
package com.qd.smreader.home;

import com.qd.smreader.AdaptConfig;
import com.qd.smreader.home.base.BaseHomeAction;

final class ShuChengSlideListener extends BaseHomeAction {

    final ShuCheng shuCheng;

    ShuChengSlideListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void execute() {
        shuCheng.refreshSlideMenu();
        shuCheng.refreshSlideMenuData();
    }

    @Override
    public final void cancel() {
        if (AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
            shuCheng.refreshBookshelfData();
        }
    }
}
