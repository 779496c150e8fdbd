/*
 * Handles the cancel button of the add-to-shelf dialog by recording statistics event 60019 with a
 * cancel label and then closing the reader, without syncing the shelf.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

import com.qd.smreader.StatisticsHelper;

/**
 * “加入书架”对话框取消事件。
 */
final class AddToShelfCancelListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;
	AddToShelfCancelListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		StatisticsHelper.recordEvent(activity.hostActivity, 60019, "加入书架弹框-取消加入书架");
		activity.closeReader();
	}
}
