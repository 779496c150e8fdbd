/*
 * Handles a theme download started from a theme item. A new or already present file is applied
 * through SkinManager, with ThemeApplyResultCallback reporting the result; a failed download only
 * shows the failure toast.
 */
package com.qd.smreader.skin.view;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.skin.callback.SkinDownloadCallback;
import com.qd.smreader.skin.loader.SkinManager;

final class ThemeDownloadCallback implements SkinDownloadCallback {
    final ThemeApplyClickListener clickListener;

    ThemeDownloadCallback(ThemeApplyClickListener themeapplyclicklistener) {
        clickListener = themeapplyclicklistener;
    }

    @Override
    public final void downloadSuccess(String path) {
        // A finished download is treated the same as a file already on disk.
        downloadAlready(path);
    }

    @Override
    public final void downloadFailed() {
        ToastUtils.showRes(R.string.label_theme_applied_fail);
    }

    @Override
    public final void downloadAlready(String path) {
        SkinManager.getInstance().applySkin(path, new ThemeApplyResultCallback(this), true);
    }

    @Override
    public final void downloadStart() {
    }
}
