/*
 * Dialog-button handler that asks the owning PermissionsActivity to open settings through its
 * openSettings method.
 */
package com.qd.permission;

import android.content.DialogInterface;

final class SettingsClickListener implements DialogInterface.OnClickListener
{

    SettingsClickListener(PermissionsActivity permissionsactivity)
    {
        activity = permissionsactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.openSettings();
    }

    final PermissionsActivity activity;
}
