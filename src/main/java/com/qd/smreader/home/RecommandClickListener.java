/*
 * When a slide recommendation is tapped, opens its href and dismisses the mission-entry wizard. It
 * also records the mission open time, marks the entry read by id and type, and invalidates the
 * menu's adapter so the read state is redrawn.
 */
package com.qd.smreader.home;

import android.view.View;

import com.qd.netprotocol.SlideRecommandData;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.mission.MissionHelper;
import com.qd.smreader.util.AppUtils;

final class RecommandClickListener implements View.OnClickListener {
    final ShelfMenu home;
    private final SlideRecommandData.RecommandEntry entry;

    RecommandClickListener(final ShelfMenu home, final SlideRecommandData.RecommandEntry entry) {
        this.home = home;
        this.entry = entry;
    }

    @Override
    public final void onClick(final View view) {
        AppUtils.handleUrlClick(home.activity, entry.href);
        WizardHelper.dismissWizard(WizardHelper.Wizard.mission_entry);
        MissionHelper.recordOpenTime();
        ShelfMenu.hasRead(entry.id, entry.type);
        // A null adapter skips the redraw.
        if (home.adapter != null) {
            home.adapter.notifyDataSetInvalidated();
        }
    }

}
