/*
 * Turns a leftward horizontal swipe over the list into going up one directory, except in
 * whole-search mode.
 */
package com.qd.smreader.browser.filebrowser;

import android.view.MotionEvent;
import android.view.View;

final class SwipeBackTouchListener implements View.OnTouchListener {
    private final FileBrowser browser;
    private float downX = 0.0F;
    private float downY = 0.0F;
    private boolean swiping = false;

    SwipeBackTouchListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            return false;
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            // Only the up event that ends a swipe is consumed, and it resets the stored state;
            // other non-move events return false.
            if (event.getAction() == MotionEvent.ACTION_UP && swiping && !browser.wholeSearchMode) {
                browser.navigateUp();
                swiping = false;
                downX = 0.0F;
                downY = 0.0F;
                return true;
            }
            return false;
        } else if (downX - event.getX() <= 40.0F || Math.abs(downY - event.getY()) >= downX - event.getX()) {
            return false;
        } else {
            swiping = true;
            return true;
        }
    }
}
