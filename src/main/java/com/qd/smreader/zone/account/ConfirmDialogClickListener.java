/*
 * Dialog button handler for CheckPhoneNumberActivity that dismisses the dialog first, then has the
 * activity hide the keyboard and run its delayed step.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;

final class ConfirmDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final CheckPhoneNumberActivity activity;

    ConfirmDialogClickListener(CheckPhoneNumberActivity checkphonenumberactivity)
    {
        activity = checkphonenumberactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.dismissKeyboardAndDelay();
    }
}
