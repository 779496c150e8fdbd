package com.qd.smreader;

import android.content.Intent;
import android.view.View;

/**
 * Taps on the about screen's logo: the fifth one in a row opens the hidden text test screen.
 */
final class LogoClickListener implements View.OnClickListener {
    static final int TAPS = 5;
    final AboutActivity activity;

    LogoClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.pendingState++;
        if (activity.pendingState >= TAPS) {
            AboutActivity.access$5100(activity);
            activity.startActivity(new Intent(activity, HtmlTextTestActivity.class));
        }
    }
}
