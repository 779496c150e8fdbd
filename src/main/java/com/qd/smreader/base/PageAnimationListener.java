package com.qd.smreader.base;

import android.view.View;
import android.view.animation.Animation;

/**
 * Clears a finished animation off the page's view, so it is not applied again.
 */
final class PageAnimationListener implements Animation.AnimationListener {
    final BasePage page;

    PageAnimationListener(BasePage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View view = page.getView();
        if (view != null) {
            view.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
