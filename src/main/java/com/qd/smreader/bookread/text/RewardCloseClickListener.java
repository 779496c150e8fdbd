/*
 * Hides the soft keyboard from the clicked view, then posts message code 2 to the activity's
 * finishHandler after 200 ms. RewardCloseHandler handles that code by finishing the activity.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class RewardCloseClickListener implements View.OnClickListener {
    final ReWardActivity activity;

    RewardCloseClickListener(ReWardActivity rewardActivity) {
        activity = rewardActivity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.hideSoftInputView(v);
        activity.finishHandler.sendEmptyMessageDelayed(2, 200);
    }
}
