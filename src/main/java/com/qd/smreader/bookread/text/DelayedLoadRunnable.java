/*
 * Runnable that makes the owning handler's activity load the next chapter, with the fixed
 * arguments true, false, 0, false, false.
 */
package com.qd.smreader.bookread.text;

final class DelayedLoadRunnable implements Runnable {
    final ViewRefreshHandler owner;

    DelayedLoadRunnable(ViewRefreshHandler access) {
        owner = access;
    }

    public final void run() {
        owner.activity.loadNextChapter(true, false, 0, false, false);
    }
}
