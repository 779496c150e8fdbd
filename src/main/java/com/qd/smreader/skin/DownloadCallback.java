/*
 * Reacts to the stages of a skin download. Whether the file was just downloaded or was already on
 * disk, the same code loads it as skin resources and shows a preview. The waiting indicator on the
 * host's activity is shown at start and hidden on every finish.
 */
package com.qd.smreader.skin;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.skin.callback.SkinDownloadCallback;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.loader.SkinResources;
import com.qd.smreader.skin.view.ThemePreviewDialog;

final class DownloadCallback implements SkinDownloadCallback {
	final ThemeItemClickListener host;

	DownloadCallback(ThemeItemClickListener host) {
		this.host = host;
	}

	public final void downloadSuccess(String absoluteFile) {
		// A finished download takes the same path as a file that was already there, so both end in
		// a preview.
		downloadAlready(absoluteFile);
	}

	public final void downloadFailed() {
		host.activity.hideWaiting();
		ToastUtils.showRes(R.string.label_theme_download_failed);
	}

	public final void downloadAlready(String fileName) {
		SkinResources sres = SkinManager.getInstance().loadResources(fileName);
		// A preview is opened only if the skin file loaded and no other preview is already
		// showing; ThemePreviewDialog.isShowing is static, so it covers every instance.
		if (sres != null && !ThemePreviewDialog.isShowing) {
			new ThemePreviewDialog(host.activity, sres).show();
		}
		// Runs even when no dialog opens, so the waiting view never stays on screen after a load.
		host.activity.hideWaiting();
	}

	public final void downloadStart() {
		host.activity.showWaiting(1);
	}
}
