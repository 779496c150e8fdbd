package com.qd.smreader.bookread.text;

import com.qd.smreader.common.guide.WizardHelper;

/**
 * Shows the bookmark guide over the reader when asked.
 */
final class BookmarkWizardListener implements WizardHelper.WizardCallback {
	final TextViewerActivity activity;
	BookmarkWizardListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onShowBookmarkWizard() {
		WizardHelper.show(activity, WizardHelper.Wizard.text_viewer_bookmark);
	}
}
