/*
 * Handles a pick in the paragraph-distance list dialog. It closes the dialog, stores the picked
 * value as a float in the settings page's settings, and shows the matching label when the label
 * view exists.
 */
package com.qd.smreader.setting;

import android.content.DialogInterface;

import com.app.handyreader.R;

final class ParagraphDistanceDialogListener implements DialogInterface.OnClickListener {
    final SettingOtherEx settingPage;

    ParagraphDistanceDialogListener(SettingOtherEx settingOtherEx) {
        this.settingPage = settingOtherEx;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The index reads two parallel arrays: paragraph_distance_value holds parseable floats and
        // paragraph_distance holds labels, so both need the same order and length.
        this.settingPage.settings.setParagraphDistance(Float.parseFloat(this.settingPage.getResources().getStringArray(R.array.paragraph_distance_value)[i]));
        if (this.settingPage.paragraphDistanceText != null) {
            this.settingPage.paragraphDistanceText.setText(this.settingPage.getResources().getStringArray(R.array.paragraph_distance)[i]);
        }
    }
}
