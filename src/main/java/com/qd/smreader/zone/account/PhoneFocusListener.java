/*
 * Shows the soft keyboard when a CheckPhoneNumberActivity field gains focus and hides it when
 * focus is lost. While scrollPending is set, focus changes leave the keyboard as it is.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class PhoneFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final CheckPhoneNumberActivity activity;

    PhoneFocusListener(CheckPhoneNumberActivity checkphonenumberactivity)
    {
        activity = checkphonenumberactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        if (activity.scrollPending)
        {
            return;
        }
        if (!flag)
        {
            AppUtils.hideSoftInputView(view);
            return;
        } else
        {
            AppUtils.showSoftInputIfAccepting(view);
            return;
        }
    }
}
