/*
 * Focus listener that ties the soft keyboard to a view's focus: losing focus hides the keyboard
 * for that view, and gaining it calls AppUtils.showSoftInputIfAccepting on it.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class CommentFocusListener implements View.OnFocusChangeListener {
    final CommentActivity activity;

    CommentFocusListener(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideSoftInputView(view);
        } else {
            AppUtils.showSoftInputIfAccepting(view);
        }
    }
}
