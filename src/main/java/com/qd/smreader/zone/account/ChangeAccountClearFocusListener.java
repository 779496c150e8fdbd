/*
 * Click handler for ChangeAccountActivity that hides the soft keyboard for both the account and
 * password fields and clears their focus, so a tap elsewhere leaves neither input active.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class ChangeAccountClearFocusListener
    implements android.view.View.OnClickListener
{

    final ChangeAccountActivity activity;

    ChangeAccountClearFocusListener(ChangeAccountActivity changeaccountactivity)
    {
        activity = changeaccountactivity;
    }

    @Override
    public final void onClick(View view)
    {
        AppUtils.hideSoftInputView(activity.accountInput);
        activity.accountInput.clearFocus();
        AppUtils.hideSoftInputView(activity.passwordInput);
        activity.passwordInput.clearFocus();
    }
}
