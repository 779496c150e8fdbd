/*
 * Wraps a keyword search in a Runnable; when run, it passes the stored keyword to the activity's
 * searchAndShow.
 */
package com.qd.smreader.zone;

/**
 * 按照关键字进行搜索
 */
final class SearchKeywordRunnable implements Runnable {
    /**
     * 关联的activity
     */
    final SearchActivity activity;
    /**
     * 关键字内容
     */
    final String keyword;

    SearchKeywordRunnable(final SearchActivity activity, final String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        activity.searchAndShow(keyword);
    }
}
