/*
 * Shows or hides the soft keyboard as a ChangeAccountActivity input gains or loses focus, unless
 * the panel is being scrolled.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class ChangeAccountFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final ChangeAccountActivity activity;

    ChangeAccountFocusListener(ChangeAccountActivity changeaccountactivity)
    {
        activity = changeaccountactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        // While panelScrolled is set, focus changes leave the keyboard untouched.
        if (activity.panelScrolled)
        {
            return;
        }
        // A loss of focus hides the keyboard only if the account field has not taken focus.
        // Otherwise the keyboard is shown and inputFocusOnAccount is cleared.
        if (!flag && !activity.accountInput.hasFocus())
        {
            AppUtils.hideSoftInputView(view);
            return;
        } else
        {
            AppUtils.showSoftInputIfAccepting(view);
            activity.inputFocusOnAccount = false;
            return;
        }
    }
}
