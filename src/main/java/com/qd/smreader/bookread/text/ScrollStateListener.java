/*
 * On a visibility change of the rolling tip, stops automatic scrolling: both auto-scroll flags
 * clear, textDraw hides its rolling display, pending pageHandler message 0 is removed, and the
 * scroll-end tip appears only when showTip is true.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.common.RollingController;

final class ScrollStateListener implements RollingController.RollingListener {

    ScrollStateListener(TextViewerActivity textViewerActivity) {
        activity = textViewerActivity;
    }

    final TextViewerActivity activity;

    @Override
    public final void onVisibilityChanged(boolean showTip) {
        activity.autoScrolling = false;
        activity.autoScrollRequested = false;
        if (activity.textDraw != null) {
            activity.textDraw.setRollingShow(false);
        }
        if (activity.pageHandler != null) {
            activity.pageHandler.removeMessages(0);
        }
        if (showTip) {
            activity.showScrollEndTip();
        }
    }
}
