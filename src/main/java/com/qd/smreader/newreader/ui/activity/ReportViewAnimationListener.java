package com.qd.smreader.newreader.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a slide of the catalog's report bar: the bar is left where the slide ended (so its top
 * tells whether it is out), and another slide may start.
 */
final class ReportViewAnimationListener implements Animation.AnimationListener {
    final ROCategoryActivity activity;
    final View view;
    final float end;
    final float start;

    ReportViewAnimationListener(ROCategoryActivity activity, View view, float end, float start) {
        this.activity = activity;
        this.view = view;
        this.end = end;
        this.start = start;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        view.offsetTopAndBottom((int) (end - start));
        activity.reportViewShown = end != 0;
        activity.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
