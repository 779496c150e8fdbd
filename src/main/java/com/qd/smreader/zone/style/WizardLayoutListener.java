/*
 * Global layout callback that StyleHelper.showWizardWhenLaidOut registers on the decor view after
 * marking the wizard shown. On the first layout pass it unregisters itself, gives up if the
 * activity is null or finishing, and otherwise finishes by clearing the wizard's setting through
 * WizardHelper.
 */
package com.qd.smreader.zone.style;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.zone.SearchActivity;

/**
 * while rootView is layout callback
 * 
 */
final class WizardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final Activity activity;
    final WizardHelper.Wizard wizard;
    final int index;

    WizardLayoutListener(View view, Activity activity, WizardHelper.Wizard wizard, int index) {
        this.view = view;
        this.activity = activity;
        this.wizard = wizard;
        this.index = index;
    }

    @Override
    public final void onGlobalLayout() {
        if (view != null) {
            // Removal comes first, because layout passes repeat and the rest must run only once.
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            // With a null or finishing activity the wizard setting is not cleared, though the
            // listener is already gone.
            if (this.activity == null || this.activity.isFinishing()) {
                return;
            }

            // get real rootView
            if (activity instanceof SearchActivity) {
                ((SearchActivity) activity).getRootView();
            } else {
                activity.getWindow().getDecorView();
            }

            if (wizard != null) {
                switch (wizard) {
                default:
                    break;
                }
            }
            // A null view skips this, since nothing runs without it.
            WizardHelper.clearWizardSetting(wizard);
        }
    }
}
