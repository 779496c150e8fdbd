/*
 * Click handler for HtmlTextTestActivity that copies the input field's current text into the
 * preview view, replacing whatever the preview held.
 */
package com.qd.smreader;

import android.view.View;

final class CopyTextClickListener implements View.OnClickListener {
    final HtmlTextTestActivity activity;
    CopyTextClickListener(HtmlTextTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String text = activity.inputView.getText().toString();
        activity.previewView.setText(text);
    }
}
