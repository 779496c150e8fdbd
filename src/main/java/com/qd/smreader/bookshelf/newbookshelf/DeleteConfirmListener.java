/*
 * Positive-button handler of the delete dialog: it logs a statistics event, shows the deletion
 * progress label and starts DeleteTask, which clears the data in the background.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.DialogInterface;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final NewBookshelf bookshelf;

	DeleteConfirmListener(NewBookshelf newBookshelf) {
		bookshelf = newBookshelf;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		StatisticsHelper.recordEvent(bookshelf, 10004, "书架编辑_确定删除");

		bookshelf.showWaiting(R.string.filedeleteprogresslabel, false);
		new DeleteTask(this).execute();
	}
}
