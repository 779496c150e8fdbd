package com.qd.smreader.bookread.ndb.view;

import android.view.View;

/**
 * The image control bar's button that calls zoomIn on the view.
 */
final class NextClickListener implements View.OnClickListener {
    private final ImageLayerView view;

    NextClickListener(ImageLayerView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.zoomIn();
    }
}
