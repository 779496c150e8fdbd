/*
 * Gives the search box focus and asks AppUtils to show the soft keyboard for it, and does nothing
 * if the activity has no search box yet.
 */
package com.qd.smreader.zone;

import com.qd.smreader.util.AppUtils;

/**
 * 搜索框获取焦点的操作
 */
final class FocusSearchRunnable implements Runnable {
    /**
     * 关联的activity
     */
    final SearchActivity activity;

    FocusSearchRunnable(final SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.searchEditText != null) {
            activity.searchEditText.requestFocus();
            AppUtils.showSoftInputIfAccepting(activity.searchEditText);
        }
    }
}
