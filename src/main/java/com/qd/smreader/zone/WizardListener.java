package com.qd.smreader.zone;

import com.qd.smreader.common.guide.WizardHelper;

/**
 * Once the store guide is dismissed, shows the community tab guide over the parent activity, or over this activity if there is no
 * parent.
 */
final class WizardListener implements WizardHelper.WizardCallback {
    final BookStoreActivity activity;

    WizardListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onDismissed() {
        WizardHelper.show(activity.getParentOrSelfActivity(), WizardHelper.Wizard.community_tab);
    }
}
