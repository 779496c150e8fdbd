package com.qd.smreader.bookread.text.scroll;

/**
 * Leaves scrolling after the scroll menu has closed: the scrolling stops and the page turn mode
 * goes back to the default (simulated) turn.
 */
final class QuitRunnable implements Runnable {
    private final SpeedButtonListener listener;

    QuitRunnable(SpeedButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.dialog.pageView != null) {
            listener.dialog.pageView.pauseRolling();
            listener.dialog.pageView.setPageTurnMode(0);
        }
    }
}
