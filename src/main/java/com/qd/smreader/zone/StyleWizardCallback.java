/*
 * When a wizard is dismissed, shows the back_right wizard on the activity returned by
 * getParentOrSelfActivity.
 */
package com.qd.smreader.zone;

import com.qd.smreader.common.guide.WizardHelper;

final class StyleWizardCallback implements WizardHelper.WizardCallback {
	private final StyleActivity activity;

	StyleWizardCallback(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed() {
		WizardHelper.show(activity.getParentOrSelfActivity(),
				WizardHelper.Wizard.back_right);
	}
}
