/*
 * Gives a view a click listener that does nothing, so clicks on it have no effect.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

final class MissionStepsNoOpClickListener implements View.OnClickListener {

    final StyleMissionStepsView formView;

    MissionStepsNoOpClickListener(StyleMissionStepsView styleMissionStepsView) {
        this.formView = styleMissionStepsView;
    }

    @Override
    public final void onClick(View view) {
    }
}
