/*
 * Task that asks the input method manager to show the soft keyboard for the comment box with no
 * flags; it does nothing while contentEdit is still null.
 */
package com.qd.smreader.bookread.text;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
    final CommentActivity activity;

    ShowKeyboardRunnable(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public final void run() {
        if (this.activity.contentEdit != null) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.activity.contentEdit, 0);
        }
    }
}
