package com.qd.smreader.bookread.text.scroll;

/**
 * Told by the auto-scroll controller of each scroll step and of the end of scrolling.
 */
public interface ScrollListener {
    void onPageChanged(int step);

    void onRollingStopped();
}
