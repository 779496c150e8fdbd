/*
 * Handles the result of applying a skin from the preview dialog. On success with a name it records
 * a usage event; in every case it clears the skin changer and shows a result toast. On success it
 * also turns the dialog's button into a restore button, and then it dismisses the dialog.
 */
package com.qd.smreader.skin.view;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.callback.SkinApplyCallback;

final class PreviewApplyResultCallback implements SkinApplyCallback {
    final PreviewApplyClickListener clickListener;

    PreviewApplyResultCallback(PreviewApplyClickListener previewapplyclicklistener) {
        clickListener = previewapplyclicklistener;
    }

    @Override
    public final void onThemeLoaded(boolean success, String skinName) {
        if (success && !TextUtils.isEmpty(skinName)) {
            // The event label is a fixed prefix followed by the skin name.
            StatisticsHelper.recordEventInApp(52006, (new StringBuilder("\u4e3b\u9898\u4f7f\u7528\u60c5\u51b5_")).append(skinName).toString());
        }
        // Runs whatever the result; the toast tells success or failure.
        SkinSettings.clearSkinChanger();
        ToastUtils.showRes(success ? R.string.label_theme_applied_success : R.string.label_theme_applied_fail);
        if (success) {
            clickListener.dialog.useButton.setText(R.string.label_recover_to_default_skin);
            // After this swap, the next tap restores the default skin.
            clickListener.dialog.useButton.setOnClickListener(clickListener.dialog.restoreClickListener);
        }
        clickListener.dialog.dismiss();
    }
}
