/*
 * Posted by UpdateChecker.applyResponse so it runs on the checker's handler thread. When the
 * checker's activity is a bookshelf screen, it shows the update hint in the parent's slide menu,
 * then it hands the info to handleUpdateInfo.
 */
package com.qd.smreader.update;

import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.home.ShelfMenu;
import com.qd.smreader.home.ShuCheng;

final class BookshelfUpdateRunnable implements Runnable {
    final UpdateChecker checker;
    final UpdateInfo info;

    BookshelfUpdateRunnable(UpdateChecker checker, UpdateInfo info) {
        this.checker = checker;
        this.info = info;
    }

    @Override
    public final void run() {
        // A null info skips both the hint and the update handling.
        if (info == null) {
            return;
        }
        if (checker.activity != null && checker.activity instanceof SuperBookshelfActivity) {
            SuperBookshelfActivity sba = (SuperBookshelfActivity) checker.activity;

            UpdateInfo updateInfo = info;
            ShuCheng sc = (ShuCheng) sba.getParent();
            ShelfMenu sm = sc.getSlideMenuHelper();
            if (sm != null) {
                sm.showUpdateHint(updateInfo);
            }
        }
        checker.handleUpdateInfo(info);
    }
}
