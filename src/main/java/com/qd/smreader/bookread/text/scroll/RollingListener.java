package com.qd.smreader.bookread.text.scroll;

/**
 * Told by the rolling (scroll-mode) view of the user's touches and of the rolling's end.
 */
public interface RollingListener {
    void onRollingFinished();

    /**
     * direction 1 and 3 end a touch, 2 starts one.
     */
    void onTouchAction(int direction, int offset, boolean force);

    void onRollingInterrupted();

    void onRollingStopped();

    void onRefreshRequested();
}
