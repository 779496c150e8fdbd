package com.qd.smreader.bookread.text;

import com.qd.smreader.common.guide.WizardHelper;

/**
 * Shows the bookmark guide over the reader once the reader's first guide is dismissed.
 */
final class BookmarkWizardListener implements WizardHelper.WizardCallback {
	final TextViewerActivity activity;
	BookmarkWizardListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onDismissed() {
		WizardHelper.show(activity, WizardHelper.Wizard.text_viewer_bookmark);
	}
}
