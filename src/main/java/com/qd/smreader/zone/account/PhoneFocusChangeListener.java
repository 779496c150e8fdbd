/*
 * Shows the soft keyboard when the phone input gains focus and hides it when focus leaves.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class PhoneFocusChangeListener implements View.OnFocusChangeListener
{
    final InputPhoneNumberActivity activity;

    PhoneFocusChangeListener(InputPhoneNumberActivity activity)
    {
        this.activity = activity;
    }

    public final void onFocusChange(View v, boolean hasFocus)
    {
        // While keyboardLocked is set, focus changes leave the keyboard as it is.
        if (!activity.keyboardLocked)
        {
            if (!hasFocus)
            {
                AppUtils.hideSoftInputView(v);
            }
            else
            {
                AppUtils.showSoftInputIfAccepting(v);
            }
        }
    }
}
