/*
 * Applies a choice from the gender dialog. It closes the dialog, passes the chosen index to
 * ReaderSettings.setReadMode, and starts an AvatarUploadTask carrying the same index with an empty
 * Intent.
 */
package com.qd.smreader.zone.personal;

import android.content.DialogInterface;
import android.content.Intent;

import com.qd.smreader.bookshelf.usergrade.AvatarUploadTask;
import com.qd.smreader.setting.ReaderSettings;

class GenderDialogListener implements DialogInterface.OnClickListener {
    private final AccountMetaDetail detail;

    GenderDialogListener(AccountMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReaderSettings.getInstance().setReadMode(which);
        new AvatarUploadTask(detail.activity, new Intent(), null,
                null, which).execute();
    }
}
