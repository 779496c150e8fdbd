/*
 * Builds and shows a new day/night dialog when pressed, and that dialog refills its controls from
 * the saved values rather than from the rejected input.
 */
package com.qd.smreader.setting.power;

import android.content.DialogInterface;

/**
 * 重新打开日夜模式调节对话框
 */
final class ReopenDialogListener implements DialogInterface.OnClickListener {
    final ScreenPowerSettings owner;

    ReopenDialogListener(ScreenPowerSettings owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.createDayNightDialog().show();
    }
}
