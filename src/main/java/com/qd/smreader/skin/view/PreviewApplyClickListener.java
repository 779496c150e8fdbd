/*
 * On click, applies the skin at the preview dialog's skin path through SkinManager;
 * PreviewApplyResultCallback updates the dialog when loading ends.
 */
package com.qd.smreader.skin.view;

import android.view.View;

import com.qd.smreader.skin.loader.SkinManager;

final class PreviewApplyClickListener implements View.OnClickListener {
    final ThemePreviewDialog dialog;

    PreviewApplyClickListener(ThemePreviewDialog themepreviewdialog) {
        dialog = themepreviewdialog;
    }

    @Override
    public final void onClick(View view) {
        SkinManager.getInstance().applySkin(dialog.skinResources.getSkinPath(), new PreviewApplyResultCallback(this), true);
    }
}
