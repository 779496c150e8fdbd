/*
 * Runs the processor's clearData off the main thread, then posts message 6 to the bookshelf
 * handler, which hides the progress view, leaves edit mode and refreshes the shelf.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.os.AsyncTask;

import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;

final class DeleteTask extends AsyncTask<Void, Void, Object> {
	final DeleteConfirmListener task;

	DeleteTask(DeleteConfirmListener deleteConfirmListener) {
		task = deleteConfirmListener;
	}

	@Override
	protected Object doInBackground(Void... params) {
		HeadBackgroundProcessor p = task.bookshelf.dataProcessor;
		p.clearData();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		task.bookshelf.handler.sendMessage(task.bookshelf.handler.obtainMessage(6));
	}
}
