package com.qd.smreader.bookshelf.usergrade;

import android.widget.AbsListView;

/**
 * Keeps the keyboard out of the way while the messages scroll.
 */
final class MessageScrollListener implements AbsListView.OnScrollListener {
    private final SmsDetailActivity activity;

    MessageScrollListener(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
