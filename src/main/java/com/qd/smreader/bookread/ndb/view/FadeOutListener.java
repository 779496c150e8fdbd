package com.qd.smreader.bookread.ndb.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the image control bar when its fade-out ends.
 */
final class FadeOutListener implements Animation.AnimationListener {
    private final ImageLayerView view;

    FadeOutListener(ImageLayerView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.controlBar.setVisibility(View.GONE);
    }
}
