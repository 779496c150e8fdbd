/*
 * Passes clicks on a mission step view to StyleMissionStepsView.onStepViewClicked together with
 * the clicked view.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class MissionStepsItemClickListener implements View.OnClickListener {

    final StyleMissionStepsView formView;

    MissionStepsItemClickListener(StyleMissionStepsView styleMissionStepsView) {
        this.formView = styleMissionStepsView;
    }

    @Override
    public final void onClick(View view) {
        // Proceeds only when AppUtils.checkFlag, keyed on the view's hash code with 500, allows
        // this click.
        if (AppUtils.checkFlag(view.hashCode(), 500)) {
            StyleMissionStepsView.onStepViewClicked(this.formView, view);
        }
    }
}
