/*
 * Handles the message from ChapterLoadThread: it reads the intent's totalOffset and offset extras,
 * each defaulting to zero, finds the chapter containing their sum, and jumps the list there.
 */
package com.qd.smreader.bookread.ndb;

import android.os.Handler;
import android.os.Message;

final class ChapterOffsetHandler extends Handler {

	final NdbType1Activity activity;

	ChapterOffsetHandler(NdbType1Activity activity) {
		this.activity = activity;
	}

	@Override
    public final void handleMessage(Message msg) {
        long totalOffset = activity.getIntent().getLongExtra("totalOffset", 0);
        int offset = activity.getIntent().getIntExtra("offset", 0);
        int index = NdbType1Activity.findChapterIndex(totalOffset, offset);
        activity.jumpToOffset(index);
    }
}
