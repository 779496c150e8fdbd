/*
 * Returns true for every touch, so the root panel consumes all events and nothing beneath it
 * receives them.
 */
package com.qd.smreader.home;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumeListener implements View.OnTouchListener {
    final AdvManager manager;

    TouchConsumeListener(AdvManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
