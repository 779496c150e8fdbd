/*
 * Draws the download progress block inside the reader's menu dialog, using the percentage and byte
 * count held in its own fields; the message content is never read. Nothing changes unless the
 * dialog is showing. A negative progress hides the block. Otherwise the hint text, percentage
 * label and bar are set, with values above 100 clamped to 100, and the size hints appear only on
 * Wi-Fi once progress reaches 100.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreaderlib.util.Logger;

/**
 * 更新下载进度。
 */
final class DownloadProgressHandler extends Handler {
	final TextViewerActivity activity;
	/**
	 * 下载百分比，小于0时隐藏进度。
	 */
	final int progress;
	/**
	 * 已下载的字节数。
	 */
	final long downloadedBytes;
	/**
	 * The looper decides which thread runs handleMessage, and the dialog views touched there must
	 * be updated on the thread that owns them.
	 */
	DownloadProgressHandler(TextViewerActivity activity, Looper mainLooper) {
		super(mainLooper);
		this.activity = activity;
		progress = -1;
		downloadedBytes = -1;
	}
	@Override
	public final void handleMessage(Message msg) {
		try {
			if (activity.menuDialog != null && activity.menuDialog.isShowing()) {
				if (progress < 0) {
					activity.menuDialog.findViewById(R.id.down_progress_layout).setVisibility(View.GONE);
				} else {
					activity.menuDialog.findViewById(R.id.down_progress_layout).setVisibility(View.VISIBLE);
					((TextView) activity.menuDialog.findViewById(R.id.down_progress_hint1)).setText(
									activity.getString( progress >= 100 ? R.string.read_download_progress_hint1 : R.string.read_download_progress_hint0));
					((TextView) activity.menuDialog.findViewById(R.id.down_progress_hint4)).setText(
									activity.getString( R.string.batch_download_progress, "" + (progress >= 100 ? 100 : progress)));
					
					((ProgressBar) activity.menuDialog.findViewById(R.id.down_progress)).setProgress(progress >= 100 ? 100 : progress);
					
					if (DownloadManager.isWifiConnected()) {
						// Bytes are turned into kilobytes, and into megabytes above 1024 KB, using
						// integer division. For example, 3,500,000 bytes give 3417 KB, shown as "
						// 3M"; 500,000 bytes give " 488KB"; fewer than 1024 bytes give an empty
						// string.
						long fsize = downloadedBytes / 1024;
						String flength = "";
						if (fsize > 1024) {
							flength = " " + (fsize / 1024) + "M";
						} else if (fsize > 0) {
							flength = " " + fsize + "KB";
						}
						// An empty size or an unfinished download hides hint2 and makes hint3
						// INVISIBLE, so hint3 keeps its space in the layout.
						if (TextUtils.isEmpty(flength) || progress < 100) {
							activity.menuDialog.findViewById(R.id.down_progress_hint2).setVisibility(View.GONE);
							activity.menuDialog.findViewById(R.id.down_progress_hint3).setVisibility(View.INVISIBLE);
						} else {
							activity.menuDialog.findViewById(R.id.down_progress_hint2).setVisibility(View.VISIBLE);
							((TextView) activity.menuDialog.findViewById(R.id.down_progress_hint3)).setText(activity.getString( R.string.read_download_progress_hint3, flength));
							
							activity.menuDialog.findViewById(R.id.down_progress_hint3).setVisibility(View.VISIBLE);
						}
					} else {
						activity.menuDialog.findViewById(R.id.down_progress_hint2).setVisibility(View.GONE);
						activity.menuDialog.findViewById(R.id.down_progress_hint3).setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing view id or a view of the wrong type, is logged and
			// that update is skipped.
			Logger.error(e);
		}
	}
}
