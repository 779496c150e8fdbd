/*
 * Handles a pick in the blank-line list dialog. It closes the dialog, saves the picked value as an
 * int and shows the matching label.
 */
package com.qd.smreader.setting;

import android.content.DialogInterface;

import com.app.handyreader.R;

final class ScaleEmptyDialogListener implements DialogInterface.OnClickListener {
    final SettingOtherEx settingPage;

    ScaleEmptyDialogListener(SettingOtherEx settingOtherEx) {
        this.settingPage = settingOtherEx;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Integer.parseInt throws NumberFormatException if the value entry at this index is not a
        // whole number.
        this.settingPage.settings.setScaleEmpty(Integer.parseInt(this.settingPage.getResources().getStringArray(R.array.scale_empty_value)[i]));
        if (this.settingPage.scaleEmptyText != null) {
            this.settingPage.scaleEmptyText.setText(this.settingPage.getResources().getStringArray(R.array.scale_empty)[i]);
        }
    }
}
