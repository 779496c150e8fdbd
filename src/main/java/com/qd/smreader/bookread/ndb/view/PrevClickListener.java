package com.qd.smreader.bookread.ndb.view;

import android.view.View;

/**
 * The image control bar's button that calls zoomOut on the view.
 */
final class PrevClickListener implements View.OnClickListener {
    private final ImageLayerView view;

    PrevClickListener(ImageLayerView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.zoomOut();
    }
}
