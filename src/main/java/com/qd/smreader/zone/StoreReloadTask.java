package com.qd.smreader.zone;

/**
 * Rebuilds the book store's tabs: on a retry, or on the UI thread once the zone config arrives.
 */
final class StoreReloadTask implements Runnable {
    final BookStoreActivity activity;

    StoreReloadTask(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        reload();
    }

    void reload() {
        activity.reloadTabs();
    }
}
