/*
 * Handles a pick in the read-progress list dialog by closing it, saving the picked position as the
 * progress mode, and showing the matching label.
 */
package com.qd.smreader.setting;

import android.content.DialogInterface;

import com.app.handyreader.R;

final class ReadProgressDialogListener implements DialogInterface.OnClickListener {
    final SettingOtherEx settingPage;

    ReadProgressDialogListener(SettingOtherEx settingOtherEx) {
        this.settingPage = settingOtherEx;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Unlike the other list dialogs, the index itself is the stored mode, so mode numbers
        // follow the order of read_progress_value.
        this.settingPage.settings.setReadProgressMode(i);
        if (this.settingPage.readProgressText != null) {
            this.settingPage.readProgressText.setText(this.settingPage.getResources().getStringArray(R.array.read_progress_value)[i]);
        }
    }
}
