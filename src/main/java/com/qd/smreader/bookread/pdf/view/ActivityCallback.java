/*
 * Status bar state-change listener that stores the PDF reader activity passed to its constructor
 * in a final field.
 */
package com.qd.smreader.bookread.pdf.view;

import com.qd.smreader.common.StatusBarController;

final class ActivityCallback implements StatusBarController.OnStateChangeListener {
	final PdfViewActivity activity;

	ActivityCallback(final PdfViewActivity activity) {
		this.activity = activity;
	}
}
