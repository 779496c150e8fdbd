/*
 * Closes the larger image viewer on any click, whichever view was clicked.
 */
package com.qd.smreader.common.view;

import android.view.View;

final class LargerImageClickListener implements View.OnClickListener {

    final LargerImageViewer viewer;

    LargerImageClickListener(LargerImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View v) {
        viewer.close();
    }
}
