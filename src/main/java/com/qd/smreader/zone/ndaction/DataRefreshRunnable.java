/*
 * Runs on its own to tell the owning action's download callback that the book was added to the
 * shelf.
 */
package com.qd.smreader.zone.ndaction;

final class DataRefreshRunnable implements Runnable {
    final AddShelfDownloadListener owner;

    DataRefreshRunnable(final AddShelfDownloadListener arg3) {
        this.owner = arg3;
    }

    @Override
    public final void run() {
        this.owner.action.downloadCallback.onAddedToShelf();
    }
}
