/*
 * Handles a dialog button by turning the reader setting off. It then asks the skin manager to push
 * a theme update and closes the dialog. The setting changes before the update is sent, so anything
 * that reacts to the theme update sees the value already turned off.
 */
package com.qd.smreader.zone;

import android.content.DialogInterface;

import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.loader.SkinManager;

final class DisableSettingClickListener implements DialogInterface.OnClickListener {
    final BookStoreActivity activity;

    DisableSettingClickListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReaderSettings.getInstance().setEnabled(false);
        SkinManager.getInstance().notifyThemeUpdate();
        dialog.dismiss();
    }
}
