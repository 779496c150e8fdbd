/*
 * Filter for ActivityStack that finishes any StyleActivity it is given and answers false for it,
 * and true for any other activity.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.StyleActivity;

final class StyleActivityExitCallback implements ActivityStack.ActivityFilter {
    final GoBackHomeNdAction owner;

    StyleActivityExitCallback(GoBackHomeNdAction goBackHomeNdAction) {
        owner = goBackHomeNdAction;
    }

    @Override
    public final boolean test(BaseActivity activity) {
        if (activity instanceof StyleActivity) {
            activity.finish();
            return false;
        }
        return true;
    }
}
