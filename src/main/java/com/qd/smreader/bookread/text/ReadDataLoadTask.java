/*
 * Loads the current book source off the main thread. It puts the reader of the text panel's
 * current source into activity.bookInfo, opens it when it is a BookFile, and then sends message
 * 105 to the activity handler. Back on the main thread, a successful load with pendingRefresh set
 * clears the flag and sends message 1.
 */
package com.qd.smreader.bookread.text;

import android.os.AsyncTask;

import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

/**
 * 在后台线程中加载阅读所需的书籍信息。
 */
final class ReadDataLoadTask extends AsyncTask<Object, Integer, Boolean> {
	final TextViewerActivity activity;
	ReadDataLoadTask(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	protected final Boolean doInBackground(Object ... params) {
		return loadReadData();
	}
	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result && activity.pendingRefresh) {
			// The flag is cleared before message 1 is sent, so a later load does not ask for the
			// same refresh again.
			activity.pendingRefresh = false;
			if (activity.handler != null) {
				activity.handler.sendEmptyMessage(1);
			}
		}
	}
	
	private Boolean loadReadData() {
		if (activity.textPanel != null) {
			try {
				if (!activity.isEntityMode()) {
					activity.bookInfo = activity.textPanel.getCurrentSource().getReader();
				} else {
					activity.bookInfo = activity.textPanel.getCurrentSource().getReader();
				}
				// A text book is opened here, off the main thread, so a file that can't be read
				// ends the screen below.
				if (activity.bookInfo instanceof BookFile) {
					((BookFile) activity.bookInfo).open();
				}
			} catch (Exception e) {
				Logger.debug(e);
				//打不开阅读器直接关闭
				activity.finish();
				return false;
			}
		}
		// Message 105 is also sent when textPanel is null, because that case skips loading and
		// still returns true.
		if (activity.handler != null) {
			activity.handler.sendEmptyMessage(105);
		}
		return true;
	}
}
