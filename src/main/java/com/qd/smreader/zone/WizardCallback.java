/*
 * When a wizard is dismissed, shows the community chat-people wizard on the activity's parent or
 * on the activity itself, but only if animationDone is set.
 */
package com.qd.smreader.zone;

import com.qd.smreader.common.guide.WizardHelper;

final class WizardCallback implements WizardHelper.WizardCallback {
    final CommunityActivity activity;

    WizardCallback(CommunityActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onDismissed() {
        if (activity.animationDone) {
            WizardHelper.show(activity.getParentOrSelfActivity(), WizardHelper.Wizard.community_chat_people);
        }
    }
}
