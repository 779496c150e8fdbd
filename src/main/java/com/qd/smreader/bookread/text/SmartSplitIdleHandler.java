/*
 * Handler bound to a SmartSplitChapter that ignores every message it receives.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class SmartSplitIdleHandler extends Handler {
	SmartSplitIdleHandler(SmartSplitChapter chapter) {
		smartSplitChapter = chapter;
	}

	final SmartSplitChapter smartSplitChapter;

	@Override
	public final void handleMessage(Message message) {
	}
}
