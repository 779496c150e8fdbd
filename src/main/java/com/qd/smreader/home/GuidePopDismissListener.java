/*
 * When the guide popup closes, turns ShuCheng's global sliding back on, but only if the guide was
 * shown from the NewBookshelf activity.
 */
package com.qd.smreader.home;

import android.widget.PopupWindow;

import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;

final class GuidePopDismissListener implements PopupWindow.OnDismissListener {
    final GuidePopHelper guide;

    GuidePopDismissListener(GuidePopHelper guide) {
        this.guide = guide;
    }

    @Override
    public final void onDismiss() {
        if (this.guide.activity instanceof NewBookshelf) {
            ShuCheng.setSlidingEnabledGlobal(true);
        }
    }
}
