package com.qd.smreader.zone;

import com.qd.smreader.common.guide.WizardHelper;

/**
 * The community page's guide callback: no other guide follows the community one.
 */
final class CommunityWizardListener implements WizardHelper.WizardCallback {
    final CommunityActivity activity;

    CommunityWizardListener(CommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
    }
}
