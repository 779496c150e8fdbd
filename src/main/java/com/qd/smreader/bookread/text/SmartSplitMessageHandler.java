package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards message.what to updateProgress, the same call registerCallback makes with the current
 * progress.
 */
final class SmartSplitMessageHandler extends Handler {
	SmartSplitMessageHandler(SmartSplitChapter chapter) {
		smartSplitChapter = chapter;
	}

	final SmartSplitChapter smartSplitChapter;

	@Override
	public final void handleMessage(Message message) {
		int i = message.what;
		SmartSplitChapter.updateProgress(smartSplitChapter, i);
	}
}
