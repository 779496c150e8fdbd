/*
 * Cancel-button handler for a dialog: it sets result code 1 with the activity's resultIntent, then
 * finishes that PermissionsActivity.
 */
package com.qd.permission;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{

    CancelClickListener(PermissionsActivity permissionsactivity)
    {
        activity = permissionsactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.setResult(1, activity.resultIntent);
        activity.finish();
    }

    final PermissionsActivity activity;
}
