package com.qd.smreader.zone.ndaction;

import android.app.Activity;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.skin.callback.SkinDownloadCallback;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.loader.SkinResources;
import com.qd.smreader.skin.view.ThemePreviewDialog;

/**
 * The preview action's skin download: waiting while it loads, then the skin's preview dialog.
 */
final class PreviewCallback implements SkinDownloadCallback {
    final PreviewNdAction action;

    PreviewCallback(PreviewNdAction action) {
        this.action = action;
    }

    @Override
    public final void downloadStart() {
        Activity activity = action.getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(1);
        }
    }

    @Override
    public final void downloadSuccess(String path) {
        downloadAlready(path);
    }

    @Override
    public final void downloadAlready(String path) {
        hideWaiting();
        SkinResources resources = SkinManager.getInstance().loadResources(path);
        if (resources != null && !ThemePreviewDialog.isShowing && action.getActivity() != null) {
            new ThemePreviewDialog(action.getActivity(), resources).show();
        }
    }

    @Override
    public final void downloadFailed() {
        hideWaiting();
        ToastUtils.showRes(R.string.label_theme_download_failed);
    }

    private void hideWaiting() {
        if (action.getActivity() instanceof BaseActivity) {
            ((BaseActivity) action.getActivity()).hideWaiting();
        }
    }
}
