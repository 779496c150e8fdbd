/*
 * Wizard callback for the shelf menu; its dismissal handler does nothing.
 */
package com.qd.smreader.home;

import com.qd.smreader.common.guide.WizardHelper;

final class WizardDismissCallback implements WizardHelper.WizardCallback {
    private final ShelfMenu owner;

    WizardDismissCallback(final ShelfMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismissed() {
    }

}
