package com.qd.smreader.bookread.ndb.view;

import android.view.View;

/**
 * Scrolls the text layer by one screen (up).
 */
final class UpClickListener implements View.OnClickListener {
    private final TextLayerView view;

    UpClickListener(TextLayerView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.scrollView.pageScroll(View.FOCUS_UP);
    }
}
