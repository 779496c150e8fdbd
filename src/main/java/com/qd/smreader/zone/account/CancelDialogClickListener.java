/*
 * Dialog button handler for CheckPhoneNumberActivity that dismisses the dialog whichever button
 * was pressed and takes no further action.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;

final class CancelDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final CheckPhoneNumberActivity activity;

    CancelDialogClickListener(CheckPhoneNumberActivity checkphonenumberactivity)
    {
        activity = checkphonenumberactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
