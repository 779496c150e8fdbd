package com.qd.smreader.zone;

import com.qd.smreader.common.guide.WizardHelper;

/**
 * Once the community's chat-room guide is dismissed, shows the chat people guide over the parent
 * activity, or over this activity if there is no parent.
 */
final class CommunityWizardListener implements WizardHelper.WizardCallback {
    final CommunityActivity activity;

    CommunityWizardListener(CommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        WizardHelper.show(activity.getParentOrSelfActivity(), WizardHelper.Wizard.community_chat_people);
    }
}
