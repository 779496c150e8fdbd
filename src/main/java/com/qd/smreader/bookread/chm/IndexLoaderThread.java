/*
 * Background thread that only posts an empty message 0 to the activity's loadHandler.
 */
package com.qd.smreader.bookread.chm;

final class IndexLoaderThread extends Thread {

	final CHMIndex2Activity activity;

	IndexLoaderThread(CHMIndex2Activity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.loadHandler.sendEmptyMessage(0);
	}
}
