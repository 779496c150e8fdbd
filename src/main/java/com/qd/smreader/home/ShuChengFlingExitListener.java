/*
 * Swipe callback that decides whether a fling closes the current child screen in ShuCheng and
 * reports whether the swipe was consumed.
 */
package com.qd.smreader.home;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.util.SwipeGestureListener;
import com.qd.smreader.zone.BookStoreActivity;
import com.qd.smreader.zone.SearchActivity;
import com.qd.smreader.zone.StyleActivity;

final class ShuChengFlingExitListener implements SwipeGestureListener.SwipeCallback {

    final ShuCheng shuCheng;

    ShuChengFlingExitListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final boolean onSwipe() {
        boolean result = false;
        // Book store, style and search screens handle the fling themselves and their return value
        // is passed back; these checks run in that order.
        if (shuCheng.getCurrentActivity() instanceof BookStoreActivity) {
            result = ((BaseActivity) shuCheng.getCurrentActivity()).onFlingExitExcute();
        } else if (shuCheng.getCurrentActivity() instanceof StyleActivity) {
            result = ((StyleActivity) shuCheng.getCurrentActivity()).onFlingExitExcute();
        } else if (shuCheng.getCurrentActivity() instanceof SearchActivity) {
            result = ((SearchActivity) shuCheng.getCurrentActivity()).onFlingExitExcute();
        } else if (shuCheng.hasPreviousActivity() && ((BaseActivity) shuCheng.getCurrentActivity()).isNeedExcuteFlingExit()) {
            shuCheng.getCurrentActivity().finish();
            result = true;
        }
        // False tells the caller the swipe was not consumed.
        return result;
    }
}
