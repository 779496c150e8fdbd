package com.qd.smreader.bookread.text;

import android.view.View;
import android.widget.EditText;

import com.qd.smreader.util.AppUtils;

/**
 * Hides the soft keyboard when the reward comment field loses focus.
 */
final class ContentFocusChangeListener implements View.OnFocusChangeListener {
    final ReWardActivity activity;
    final EditText content;

    ContentFocusChangeListener(ReWardActivity activity, EditText content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideSoftInputView(content);
        }
    }
}
