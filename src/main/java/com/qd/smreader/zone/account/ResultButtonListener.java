/*
 * Sets ShowResultActivity's result to RESULT_OK, dismisses its dialog when one exists, then
 * finishes; the result is set before finishing so the caller receives it.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;
import android.view.View;

final class ResultButtonListener implements View.OnClickListener {
    final ShowResultActivity activity;

    ResultButtonListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        activity.finish();
    }
}
