/*
 * Shows or hides the community screen's red-envelope view on the UI thread, as posted by
 * CommunityPrefListener. A positive count makes the view visible and starts the redevenlopes_anim
 * animation; zero or a negative count stops any animation and hides it.
 */
package com.qd.smreader.zone;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.handyreader.R;

/**
 * 显示红包动画效果的Runnable
 */
final class RedEnvelopeAnimRunnable implements Runnable {
    /**
     * 所属的监听器
     */
    final CommunityPrefListener owner;
    /**
     * 大于0时显示红包
     */
    final int count;

    RedEnvelopeAnimRunnable(final CommunityPrefListener owner, final int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public final void run() {
        // Nothing happens if the activity has no red-envelope view.
        if (owner.activity.redPackageView != null) {
            if (count > 0) {
                owner.activity.redPackageView.setVisibility(View.VISIBLE);
                Animation loadAnimation = AnimationUtils.loadAnimation(owner.activity, R.anim.redevenlopes_anim);
                owner.activity.redPackageView.startAnimation(loadAnimation);
            } else {
                owner.activity.redPackageView.clearAnimation();
                owner.activity.redPackageView.setVisibility(View.GONE);
            }
        }
    }
}
