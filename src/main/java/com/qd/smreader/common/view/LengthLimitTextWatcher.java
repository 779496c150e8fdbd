package com.qd.smreader.common.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an input at most max characters long: what goes past is cut off.
 */
public class LengthLimitTextWatcher implements TextWatcher {
    private final EditText input;
    private final int max;

    public LengthLimitTextWatcher(EditText input, int max) {
        this.input = input;
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > max) {
            s.delete(max, s.length());
            input.setSelection(s.length());
        }
    }
}
