package com.qd.smreader.newreader.ui.activity;

/**
 * Redraws the catalog's rows (purchase and download marks) on the main thread.
 */
final class AdapterRefreshRunnable implements Runnable {
    final ROCategoryActivity activity;

    AdapterRefreshRunnable(ROCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.chapterAdapter != null) {
            activity.chapterAdapter.notifyDataSetChanged();
        }
    }
}
