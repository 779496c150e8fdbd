package com.qd.smreader;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * When a child slid in over the ones already in the group's container, those under it are dropped
 * once the slide ends, leaving the new child alone.
 */
final class EnterAnimationListener implements Animation.AnimationListener {
    final AbstractActivityGroup group;

    EnterAnimationListener(AbstractActivityGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        final ViewGroup container = group.container;
        if (container != null && container.getChildCount() > 1) {
            // Posted: a view can't be removed from inside its own animation callback.
            container.post(new Runnable() {
                @Override
                public void run() {
                    if (container.getChildCount() > 1) {
                        container.removeViews(0, container.getChildCount() - 1);
                    }
                }
            });
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
