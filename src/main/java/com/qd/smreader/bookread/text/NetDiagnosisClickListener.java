/*
 * Each click starts NetDiagnosisActivity from the reader activity with an explicit intent that
 * carries no extras.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.NetDiagnosisActivity;

/**
 * 打开网络诊断界面。
 */
final class NetDiagnosisClickListener implements View.OnClickListener {
	final TextViewerActivity activity;
	NetDiagnosisClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		// Using the activity as the context starts the new screen in the reader's own task.
		Intent intent = new Intent(activity, NetDiagnosisActivity.class);
		activity.startActivity(intent);
	}
}
