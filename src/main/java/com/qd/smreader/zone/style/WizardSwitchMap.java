/*
 * Lookup table from each WizardHelper.Wizard ordinal to a case number: 1 for
 * search_filter_entrance, 2 for search_filter_result, 0 otherwise. A missing constant is skipped
 * through NoSuchFieldError, so class initialization still completes.
 */
package com.qd.smreader.zone.style;

import com.qd.smreader.common.guide.WizardHelper;

final class WizardSwitchMap {
    static final int[] $SwitchMap$com$qd$smreader$common$guide$WizardHelper$Wizard = new int[WizardHelper.Wizard.values().length];

    static {
        try {
            $SwitchMap$com$qd$smreader$common$guide$WizardHelper$Wizard[WizardHelper.Wizard.search_filter_entrance.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$qd$smreader$common$guide$WizardHelper$Wizard[WizardHelper.Wizard.search_filter_result.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
    }
}
