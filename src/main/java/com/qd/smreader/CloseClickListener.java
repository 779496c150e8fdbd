/*
 * Click handler that closes HtmlTextTestActivity by finishing it, whichever view was clicked.
 */
package com.qd.smreader;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final HtmlTextTestActivity activity;
    CloseClickListener(HtmlTextTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
