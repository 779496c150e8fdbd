/*
 * Finishes the contents screen through ContentActivity.exitScreen when the left back view is
 * clicked.
 */
package com.qd.smreader.common.content;

import android.view.View;

final class ExitClickListener
        implements View.OnClickListener {
    final ContentActivity activity;

    ExitClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.exitScreen();
    }
}
