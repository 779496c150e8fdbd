/*
 * Click handler for the guide screen's back button that only finishes the guide activity,
 * returning to the screen that opened it.
 */
package com.qd.miniserver;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final FileTransferGuideActivity activity;

    FinishClickListener(FileTransferGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
