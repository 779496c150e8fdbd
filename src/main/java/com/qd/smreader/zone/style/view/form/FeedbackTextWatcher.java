/*
 * Keeps the feedback send button enabled only while the edit field holds text, checking again on
 * every text change.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.handyreader.R;
import com.qd.smreaderlib.util.StringUtil;

final class FeedbackTextWatcher implements TextWatcher {
    private final WinEditFormView inputView;

    FeedbackTextWatcher(WinEditFormView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the edit text's current content, not the callback's sequence, and looks up
        // feedback_send from the root view, so the button can sit outside the input view.
        final boolean disable = StringUtil.isEmpty(inputView.editText.getText().toString());
        inputView.getRootView().findViewById(R.id.feedback_send).setEnabled(!disable);
    }
}
