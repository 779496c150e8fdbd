/*
 * Handles the confirm button of the add-to-shelf dialog by syncing the book shelf, recording
 * statistics event 60019 with a confirm label, and then closing the reader.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

import com.qd.smreader.StatisticsHelper;

/**
 * “加入书架”对话框确认事件。
 */
final class AddToShelfConfirmListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;
	AddToShelfConfirmListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.syncBookShelf();
		StatisticsHelper.recordEvent(activity.hostActivity, 60019, "加入书架弹框-确定加入书架");
		activity.closeReader();
	}
}
