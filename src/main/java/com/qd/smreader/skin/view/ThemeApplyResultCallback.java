package com.qd.smreader.skin.view;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.callback.SkinApplyCallback;

/**
 * After applying, records a usage event when a name is given, then clears the skin changer and
 * shows success, or failure when the skin did not load.
 */
final class ThemeApplyResultCallback implements SkinApplyCallback {
    final ThemeDownloadCallback downloadCallback;

    ThemeApplyResultCallback(ThemeDownloadCallback themedownloadcallback) {
        downloadCallback = themedownloadcallback;
    }

    @Override
    public final void onThemeLoaded(boolean success, String skinName) {
        if (success && !TextUtils.isEmpty(skinName)) {
            StatisticsHelper.recordEventInApp(52006, (new StringBuilder("\u4e3b\u9898\u4f7f\u7528\u60c5\u51b5_")).append(skinName).toString());
        }
        SkinSettings.clearSkinChanger();
        ToastUtils.showRes(success ? R.string.label_theme_applied_success : R.string.label_theme_applied_fail);
    }
}
