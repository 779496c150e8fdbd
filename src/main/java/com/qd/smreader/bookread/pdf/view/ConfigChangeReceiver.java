/*
 * Broadcast receiver that ignores the intent's contents and calls the PDF activity's
 * updateStatus(true) on every delivery.
 */
package com.qd.smreader.bookread.pdf.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConfigChangeReceiver extends BroadcastReceiver {

	final PdfViewActivity activity;

	ConfigChangeReceiver(final PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		activity.updateStatus(true);
	}
}
