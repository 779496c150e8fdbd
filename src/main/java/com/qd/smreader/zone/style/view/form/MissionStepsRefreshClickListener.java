/*
 * Calls the form view's refresh on every click, with no guard against repeated clicks.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

final class MissionStepsRefreshClickListener implements View.OnClickListener {

    final StyleMissionStepsView formView;

    MissionStepsRefreshClickListener(StyleMissionStepsView styleMissionStepsView) {
        this.formView = styleMissionStepsView;
    }

    @Override
    public final void onClick(View view) {
        this.formView.refresh();
    }
}
