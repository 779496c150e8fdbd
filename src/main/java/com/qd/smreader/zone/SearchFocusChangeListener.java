/*
 * Keeps the soft keyboard in step with focus on a view: when the view gains focus, AppUtils shows
 * the keyboard if input is accepted, and when it loses focus, the keyboard is hidden.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class SearchFocusChangeListener implements View.OnFocusChangeListener {
    /**
     * 关联的activity
     */
    final SearchActivity activity;

    SearchFocusChangeListener(final SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            AppUtils.showSoftInputIfAccepting(v);
        } else {
            AppUtils.hideSoftInputView(v);
        }
    }
}
