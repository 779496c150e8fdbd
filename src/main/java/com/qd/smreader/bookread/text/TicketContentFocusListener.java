package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * Hides the soft keyboard when the ticket comment field loses focus.
 */
final class TicketContentFocusListener implements View.OnFocusChangeListener {
    final TicketActivity activity;

    TicketContentFocusListener(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideSoftInputView(view);
        }
    }
}
