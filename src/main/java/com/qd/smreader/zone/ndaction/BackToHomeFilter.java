package com.qd.smreader.zone.ndaction;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.home.ShuCheng;

/**
 * Walking the stack from the top, closes every page above the home screen's pages (those the
 * home activity group holds) and stops at the first of them.
 */
final class BackToHomeFilter implements ActivityStack.ActivityFilter {
    final GoBackHomeNdAction action;

    BackToHomeFilter(GoBackHomeNdAction action) {
        this.action = action;
    }

    @Override
    public final boolean test(BaseActivity activity) {
        if (activity != null && activity.getParent() instanceof ShuCheng) {
            return true;
        }
        if (activity != null) {
            activity.finish();
        }
        return false;
    }
}
