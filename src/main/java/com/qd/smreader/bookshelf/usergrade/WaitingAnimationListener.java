/*
 * Animation listener that reacts only to an animation's end. It calls showWaiting(0) on the
 * owner's activity while that activity's dataLoaded flag is still false, and does nothing once
 * data has loaded.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.view.animation.Animation;

final class WaitingAnimationListener implements Animation.AnimationListener {
    final WaitingAnimationStarter owner;

    WaitingAnimationListener(WaitingAnimationStarter owner) {
        this.owner = owner;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        if (!this.owner.activity.dataLoaded) {
            this.owner.activity.showWaiting(0);
        }
    }
}
