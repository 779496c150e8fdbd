/*
 * Activity-stack filter that accepts only non-null activities of type magazine_online or
 * text_view, letting callers pick out open reading screens.
 */
package com.qd.smreader.payment;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class OnlineReaderFilter implements ActivityStack.ActivityFilter {
    final PurchaseHintActivity activity;

    OnlineReaderFilter(PurchaseHintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean test(BaseActivity baseActivity) {
        boolean valid = false;
        // A null entry is rejected rather than dereferenced.
        if (baseActivity != null) {
            BaseActivity.ActivityType viewType = baseActivity.getActivityType();
            if (viewType == BaseActivity.ActivityType.magazine_online || viewType == BaseActivity.ActivityType.text_view) {
                valid = true;
            }
        }
        return valid;
    }

}
