package com.qd.smreader.bookread.text;

import android.view.View;

/**
 * Opens the recharge through the screen's action dispatcher.
 */
final class RechargeClickListener implements View.OnClickListener {
    final ReWardActivity activity;

    RechargeClickListener(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.ndActionHelper != null) {
            activity.ndActionHelper.pay(activity, null);
        }
    }
}
