/*
 * Handles the click on the password dialog. It checks the entered text against the open document
 * and, if the text is accepted, builds the reader UI, registers the main layout with the view
 * helper and resumes the activity.
 */
package com.qd.smreader.bookread.pdf.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

final class GoToPageListener implements DialogInterface.OnClickListener {
	final PdfViewActivity activity;
	final Bundle savedState;

	GoToPageListener(final PdfViewActivity activity, final Bundle savedState) {
		this.activity = activity;
		this.savedState = savedState;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// A missing core or a rejected password shows the prompt again with the same saved state,
		// so the user can retry.
		if (activity.core == null || !activity.core.authenticatePassword(activity.passwordView.getText().toString())) {
			activity.requestPassword(savedState);
			return;
		}
		activity.createUI();
		if (activity.viewHelper != null) {
			activity.viewHelper.setViews(new View[] { activity.mainLayout });
		}
		activity.onResume();
	}
}
