/*
 * Keeps the comment form in step with its text box: publish is enabled only while the text is not
 * blank, text over 500 characters is cut back to 500, and the count shown is updated on each
 * change.
 */
package com.qd.smreader.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.qd.smreaderlib.util.StringUtil;

final class CommentTextWatcher implements TextWatcher {
    final CommentActivity activity;

    CommentTextWatcher(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String obj = this.activity.contentEdit.getText().toString();
        this.activity.publishButton.setEnabled(!StringUtil.isBlank(obj));
        // Comments are limited to 500 characters
        if (obj.length() > 500) {
            obj = obj.substring(0, 500);
            // setText fires this watcher again with the 500-character text, which is no longer
            // over the limit, so the cutting stops there.
            this.activity.contentEdit.setText(obj);
        }
        this.activity.updateWordCount(obj != null ? obj.length() : 0);
    }
}
