/*
 * Hides the given activity's waiting indicator when run, undoing what
 * MissionStepsShowWaitingRunnable shows.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.smreader.BaseActivity;

final class MissionStepsHideWaitingRunnable implements Runnable {

    final BaseActivity activity;

    final StyleMissionStepsView formView;

    MissionStepsHideWaitingRunnable(StyleMissionStepsView styleMissionStepsView, BaseActivity baseActivity) {
        this.formView = styleMissionStepsView;
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        this.activity.hideWaiting();
    }
}
