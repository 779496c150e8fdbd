/*
 * Click handler for the timer button: it records a statistics event, then asks the controller's
 * clock to show its timer dialog.
 */
package com.qd.smreader.listen;

import android.view.View;

import com.qd.smreader.StatisticsHelper;

final class ClockMenuListener implements View.OnClickListener {
    final ListenController controller;

    ClockMenuListener(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onClick(View v) {
        StatisticsHelper.recordEvent(controller.activity, 70004, "阅读—听书—定时");
        controller.clock.showDialog();
    }
}
