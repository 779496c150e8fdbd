/*
 * Click action that hides the keyboard for the clicked view and, when the activity's errorHandler
 * exists, sends it code 2 after 200 ms. With a null errorHandler only the keyboard is hidden.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class HastenCloseClickListener implements View.OnClickListener {
    final HastenActivity activity;

    HastenCloseClickListener(HastenActivity hastenActivity) {
        this.activity = hastenActivity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideSoftInputView(view);
        if (this.activity.errorHandler != null) {
            this.activity.errorHandler.sendEmptyMessageDelayed(2, 200);
        }
    }
}
