/*
 * Handles a pick in the first-line indent list dialog. It closes the dialog, saves the picked
 * value as an int and shows the matching label.
 */
package com.qd.smreader.setting;

import android.content.DialogInterface;

import com.app.handyreader.R;

final class ScaleIndentDialogListener implements DialogInterface.OnClickListener {
    final SettingOtherEx settingPage;

    ScaleIndentDialogListener(SettingOtherEx settingOtherEx) {
        this.settingPage = settingOtherEx;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // scale_indent_value and scale_indent are read at the same index, so they must stay
        // parallel.
        this.settingPage.settings.setScaleIndent(Integer.parseInt(this.settingPage.getResources().getStringArray(R.array.scale_indent_value)[i]));
        if (this.settingPage.scaleIndentText != null) {
            this.settingPage.scaleIndentText.setText(this.settingPage.getResources().getStringArray(R.array.scale_indent)[i]);
        }
    }
}
