/*
 * Keeps the invite screen's next button enabled only while the input field holds at least one
 * character, checking again on every text change.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.app.handyreader.R;

final class InviteNumberTextWatcher implements TextWatcher
{
    final InputInviteNumberActivity activity;

    InviteNumberTextWatcher(InputInviteNumberActivity activity)
    {
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count)
    {
        // Reads the field through the input_phone id rather than from the changed sequence, so the
        // check sees the view's whole current text.
        String checkcode = ((EditText) activity.findViewById(R.id.input_phone))
                .getText().toString();
        // Both conditions reduce to non-empty: "" disables the button, while a single character
        // such as "A" enables it.
        if ((!TextUtils.isEmpty(checkcode)) && checkcode.length() > 0)
        {
            activity.nextButton.setEnabled(true);
        }
        else
        {
            activity.nextButton.setEnabled(false);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    public final void afterTextChanged(Editable s)
    {
    }
}
