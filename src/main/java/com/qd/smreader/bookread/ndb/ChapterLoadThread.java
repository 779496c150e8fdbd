/*
 * A background thread that only posts an empty message to the activity's chapterOffsetHandler,
 * which then performs the chapter jump.
 */
package com.qd.smreader.bookread.ndb;

final class ChapterLoadThread extends Thread {
	final NdbType1Activity activity;

	ChapterLoadThread(NdbType1Activity activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
        activity.chapterOffsetHandler.sendEmptyMessage(0);
    }
}
