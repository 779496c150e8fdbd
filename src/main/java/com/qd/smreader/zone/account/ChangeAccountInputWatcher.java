/*
 * Text watcher for ChangeAccountActivity that enables the login button only while the activity
 * reports its input as complete.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextWatcher;

final class ChangeAccountInputWatcher
    implements TextWatcher
{

    final ChangeAccountActivity activity;

    ChangeAccountInputWatcher(ChangeAccountActivity changeaccountactivity)
    {
        activity = changeaccountactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // The check runs in onTextChanged, so the button follows every keystroke, paste or
        // deletion. afterTextChanged and beforeTextChanged do nothing.
        if (ChangeAccountActivity.isInputComplete(activity))
        {
            activity.loginButton.setEnabled(true);
            return;
        } else
        {
            activity.loginButton.setEnabled(false);
            return;
        }
    }
}
