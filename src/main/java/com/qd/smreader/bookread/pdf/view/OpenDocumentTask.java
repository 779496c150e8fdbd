package com.qd.smreader.bookread.pdf.view;

import android.app.Activity;
import android.os.AsyncTask;

import com.qd.smreader.plugin.PluginUtils;

/**
 * Installs the downloaded PDF parser library off the UI thread, then opens the document the
 * listener names (label: its path, number: its page).
 */
final class OpenDocumentTask extends AsyncTask<Integer, Void, Void> {

	private final StartTaskClickListener listener;

	OpenDocumentTask(final StartTaskClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(final Integer... args) {
		PluginUtils.installPdfParser();
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		if (listener.context instanceof Activity) {
			PdfViewActivity.open((Activity) listener.context, listener.label, listener.number);
		}
	}
}
