/*
 * On click, resets SkinManager to the default skin, confirms with a toast and clears the skin
 * changer. It then turns the dialog's button back into an apply button and dismisses the dialog.
 */
package com.qd.smreader.skin.view;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.loader.SkinManager;

final class PreviewRestoreClickListener implements View.OnClickListener {
    final ThemePreviewDialog dialog;

    PreviewRestoreClickListener(ThemePreviewDialog themepreviewdialog) {
        dialog = themepreviewdialog;
    }

    @Override
    public final void onClick(View view) {
        SkinManager.getInstance().resetToDefault();
        ToastUtils.showRes(R.string.label_restore_default_skin_success);
        SkinSettings.clearSkinChanger();
        dialog.useButton.setText(R.string.label_apply_skin);
        // After this swap, the next tap applies the previewed skin again.
        dialog.useButton.setOnClickListener(dialog.applyClickListener);
        dialog.dismiss();
    }

}
