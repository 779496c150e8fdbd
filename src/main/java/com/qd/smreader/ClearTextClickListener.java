/*
 * Click handler for HtmlTextTestActivity that empties its input field by setting its text to an
 * empty string.
 */
package com.qd.smreader;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
    final HtmlTextTestActivity activity;
    ClearTextClickListener(HtmlTextTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.inputView.setText("");
    }
}
